/*
 * Shows the deals for one merchant location in a grid and lets the user choose a deal category
 * through the action-bar search box. onCreate reads the merchant ID and address from the launching
 * intent, then loads the categories. When that task reports back, the list gets an "All" entry
 * with ID "0" in front, the static suggestion list is filled, and the location deals task starts
 * with the merchant ID. Picking a suggestion starts a category deals task, and its result replaces
 * the grid adapter. The preexecute and finish callbacks of each task share one progress dialog
 * field.
 */
package com.lorrerix;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.SearchView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorrerix.adapter.HotbuyzAdapter;
import com.lorrerix.asynctask.GetBusinessDealsAsyncTask;
import com.lorrerix.asynctask.GetCategoriesAsyncTask;
import com.lorrerix.asynctask.GetLocationBusinessDealsAsyncTask;
import com.lorrerix.interfaces.GetBusinessDealsInterface;
import com.lorrerix.interfaces.GetCategoriesInterface;
import com.lorrerix.menuacts.HelpActivity;
import com.lorrerix.model.BusinessDealsModel;
import com.lorrerix.model.CategoriesModel;
import com.lorrerix.utils.SharedPreferenceUtil;
import com.lorrerix.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class LocationStoresActivity extends BaseActionBarActivity implements GetBusinessDealsInterface, GetCategoriesInterface {

	/**
	 * Holds this activity so that anonymous listeners and tasks can use it as a Context.
	 */
	private LocationStoresActivity mContext= null;
	private GridView gv= null;
	private ProgressDialog pg;
	private HotbuyzAdapter adapter;
	private List<CategoriesModel> listcategories;
	private TextView privacyTxt;
	private TextView termstxt;
	private TextView helptxt=null;
	private GetBusinessDealsAsyncTask mGetBusinessDealsAsyncTask;
	private String mMerchantStoreID,mMerchantAddress;
	private GetLocationBusinessDealsAsyncTask mGetLocationsDealsAsyncTask;
	private SearchView mSearchView;
	/**
	 * Static so the nested static cursor can read the category names; it is filled only in
	 * onGetCategoriesProcessFinish, so until then no suggestions appear.
	 */
	static ArrayList<String> searchitemarray;
	/**
	 * Rows of the cursor the suggestion list is showing, set in changeCursor; onSuggestionClick
	 * indexes it by the clicked position.
	 */
	private static ArrayList<String> mResults;
	private GetCategoriesAsyncTask mGetcategoriessyncTask;
	private Spinner spinner;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_maingrid);
    	mContext = this;
    	initComponents();
    	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    	getSupportActionBar().setTitle(getString(R.string.offers));
    	// The merchant ID read here is passed on to the location deals task when the categories
    	// callback arrives.
    	getIntentData();
    	getcategories();
    	privacyTxt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.callPrivacydisplay(mContext);
			}
		});
        termstxt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.callTermsdisplay(mContext);
			}
		});
        helptxt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in=new Intent(mContext,HelpActivity.class);
				startActivity(in);
			}
		});
	}
	private void getIntentData() {
			// Reads the "MerchantId" and "MerchantAddress" extras; the address is later handed to
			// each HotbuyzAdapter the grid gets.
			mMerchantStoreID = getIntent().getExtras().getString("MerchantId");
			mMerchantAddress=getIntent().getExtras().getString("MerchantAddress");
		
	}
	private void getcategories() {
		
		// When offline, no task starts and dialog 100 is shown, so the location deals are not
		// requested either, because only the categories callback requests them.
		if(Utils.isOnline(mContext)) {
		mGetcategoriessyncTask = new GetCategoriesAsyncTask();
		// Setting delegate before execute lets the task call back into this activity's
		// GetCategoriesInterface methods.
		mGetcategoriessyncTask.delegate = this;
		mGetcategoriessyncTask.execute();
		} else {
			showDialogFragment(100);
		}
	}
	private void getLocationBusinessDetails(String merchantStoreId) {
		if(Utils.isOnline(mContext)) {
			mGetLocationsDealsAsyncTask = new GetLocationBusinessDealsAsyncTask(mContext,merchantStoreId);
			mGetLocationsDealsAsyncTask.delegate = this;
			mGetLocationsDealsAsyncTask.execute();
		} else {
			showDialogFragment(100);
		}
	}
	private void initComponents() {
		gv = findViewById(R.id.gv);
		privacyTxt = findViewById(R.id.policy);
		termstxt = findViewById(R.id.terms);
		helptxt=findViewById(R.id.help);
		
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
    	getMenuInflater().inflate(R.menu.spinnermain, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		MenuItem searchItem = menu.findItem(R.id.action_search);
		
		// onPrepareOptionsMenu can run many times; each run builds a new suggestions adapter and
		// attaches the listeners again to the same SearchView.
		mSearchView = (SearchView) MenuItemCompat.getActionView(searchItem);
		
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		
		mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		}
		// Make the search text white
		int id = mSearchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
		TextView textView = mSearchView.findViewById(id);
		textView.setTextColor(Color.WHITE);
		
		mSearchView.setSuggestionsAdapter(new SearchSuggestionsAdapter(this));
		mSearchView.setQueryHint("Search Category");
		
		mSearchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
			
			@Override
			public boolean onSuggestionSelect(int position) {
				return false;
			}
			
			@Override
			public boolean onSuggestionClick(int position) {
				// Maps the clicked suggestion text back to its category by name, and the first
				// match wins; for example, clicking "All" requests category ID 0, and the chosen
				// name is saved under "Categoryname".
				for(int i=0;i<listcategories.size();i++) {
					if(mResults.get(position).equals(listcategories.get(i).dealCatName)){
				mSearchView.setQueryHint(listcategories.get(i).dealCatName);
				// dealCatId is a string, so it must hold a decimal integer for parseInt.
				getBusinessDetails(Integer.parseInt(listcategories.get(i).dealCatId));
				SharedPreferenceUtil.saveStringInSP(mContext, "Categoryname", listcategories.get(i).dealCatName);
				break;
					}
				}
				// Clearing focus hides the keyboard and the suggestion list after a pick.
				mSearchView.clearFocus();
				return true;
			}
		});
		
		mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			
			@Override
			public boolean onQueryTextSubmit(String query) {
				mSearchView.clearFocus();
				// Returning true marks the query as handled, so typed text alone starts no search;
				// only a suggestion click loads deals.
				return true;
			}
			
			@Override
			public boolean onQueryTextChange(String newText) {
				return false;
			}
		});
		
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			
			switch (item.getItemId()) {

			case android.R.id.home:
				super.onBackPressed();
				break;
				
			case R.id.action_logout:
				// Logout finishes this screen, clears the login flags and sets "logout" to true,
				// which makes the back key in LoginActivity show dialog 200; then it opens the
				// login screen.
				finish();
				Intent in=new Intent(mContext, LoginActivity.class);
				SharedPreferenceUtil.saveBooleanInSP(mContext, "isloggedin", false);
				SharedPreferenceUtil.saveStringInSP(mContext, "gcmresult", "");
				SharedPreferenceUtil.saveBooleanInSP(mContext, "logout", true);
				startActivity(in);
				break;
			}
			return super.onOptionsItemSelected(item);
	}

	/**
	 * Feeds the SearchView with prefix matches over the category names; the "result" column is
	 * bound to text1 of a simple list row, and the "_id" column is the one CursorAdapter needs.
	 */
	public static class SearchSuggestionsAdapter extends SimpleCursorAdapter {
		private static final String[] mFields = {"_id", "result"};
	    private static final String[] mVisible = {"result"};
	    private static final int[] mViewIds = {android.R.id.text1};
	    public SearchSuggestionsAdapter(Context context) {
	        super(context, android.R.layout.simple_list_item_1, null, mVisible, mViewIds, 0);
	    }
	    @Override
	    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
	        return new SuggestionsCursor(constraint);
	    }
	    @Override
	    public void changeCursor(Cursor cursor) {
	        // On the UI thread: the click handler reads the rows of the cursor the list shows.
	        mResults = cursor instanceof SuggestionsCursor ? ((SuggestionsCursor) cursor).mResults : null;
	        super.changeCursor(cursor);
	    }
	    private static class SuggestionsCursor extends AbstractCursor {
	        // This cursor's own rows, built on the filter's thread.
	        private ArrayList<String> mResults;
	        /**
	         * Copies searchitemarray first, so that iter.remove never touches the shared list; if
	         * that list is null or empty, mResults stays null.
	         */
	        public SuggestionsCursor(CharSequence constraint) {
	        	if(searchitemarray!=null && searchitemarray.size()>0){
	        	mResults = new ArrayList<String>(searchitemarray.size());
				for(String s: searchitemarray) {
					mResults.add(s);
				}
	            
		            
		            // If a constraint was provided
		            if (!TextUtils.isEmpty(constraint)) {
		                // Keep only the entries that start with the constraint
		            	 constraint = constraint.toString().toLowerCase(Locale.ROOT);
		                
		                // The comparison ignores case, but kept entries keep their own case: with
		                // the names "All", "Food" and "Fashion" and the constraint "F", the
		                // lowered "f" keeps "Food" and "Fashion".
		                for (Iterator<String> iter = mResults.iterator(); iter.hasNext();) {
		                	String value = iter.next().toLowerCase(Locale.ROOT);
		                    if (!value.startsWith(constraint.toString())) {
		                        iter.remove();
		                    }
		                }
		            }
	        	}
	        }
	        @Override
	        public int getCount() { return mResults!=null && mResults.size()>0?mResults.size():0; }
	        @Override
	        public String[] getColumnNames() { return mFields; }
	        @Override
	        public long getLong(int column) {
	            // Column 0 ("_id") returns the row position.
	            if (column == 0) 
	                return mPos;
	            
	            throw new UnsupportedOperationException("unimplemented");
	        }
	        @Override
	        public String getString(int column) {
	            // Column 1 ("result") returns the entry at the current position; every other
	            // column and every other type throws.
	            if (column == 1) 
	                return mResults.get(mPos);
	            
	            throw new UnsupportedOperationException("unimplemented");
	        }
	        @Override
	        public short getShort(int column) {
	            throw new UnsupportedOperationException("unimplemented");
	        }
	        @Override
	        public int getInt(int column) {
	            throw new UnsupportedOperationException("unimplemented"); 
	        }
	        @Override
	        public float getFloat(int column) {
	            throw new UnsupportedOperationException("unimplemented");
	        }
	        @Override
	        public double getDouble(int column) {
	            throw new UnsupportedOperationException("unimplemented");
	        }
	        @Override
	        public boolean isNull(int column) { return false; }
	    }
	}
	
	@Override
	public void onGetCategoriesProcessFinish(List<CategoriesModel> list,String errorMessage) {
		// A non-empty list rebuilds listcategories with an "All" entry (ID "0") at index 0,
		// rebuilds the suggestion names in the same order, and saves "All" as "Categoryname".
		if(list!=null && list.size()>0) {
			dismissprogressdialog();
			listcategories = new ArrayList<CategoriesModel>();
			CategoriesModel model=new CategoriesModel();
			model.dealCatId="0";
			model.dealCatName="All";
			listcategories.add(model);
			listcategories.addAll(list);
			searchitemarray=new ArrayList<String>();
			for(int i=0;i<listcategories.size();i++){
				searchitemarray.add(listcategories.get(i).dealCatName);
			}
			SharedPreferenceUtil.saveStringInSP(mContext, "Categoryname", listcategories.get(0).dealCatName);
		} else {
			dismissprogressdialog();
			Utils.toastMessage(mContext.getString(R.string.datanotavailable), mContext);
		}
		if(errorMessage!=null) {
			dismissprogressdialog();
		}
		// Runs on every outcome, including an empty or failed category load.
		getLocationBusinessDetails(mMerchantStoreID);
	}
	private void dismissprogressdialog() {
		// The check skips a dialog that was never created or is no longer showing, since several
		// callbacks may try to dismiss it.
		if(pg!=null && pg.isShowing()){
			pg.dismiss();
			pg.cancel();
		}
	}
	@Override
	public void onGetCategoriesDealsPreexecute() {
		showprogressdialog();
	}
	private void showprogressdialog() {
		// Each call makes a new dialog and drops the reference to the previous one, so pg can only
		// dismiss the latest dialog.
		pg = new ProgressDialog(this);
		pg.setMessage(mContext.getString(R.string.loadingdata));
		pg.setIndeterminate(true);
		pg.setCancelable(false);
		pg.show();
		
	}
	
	/**
	 * Called from a suggestion click with the chosen category ID; when offline, dialog 100 is
	 * shown instead.
	 */
	private void getBusinessDetails(int catId) {
		if(Utils.isOnline(mContext)) {
		mGetBusinessDealsAsyncTask = new GetBusinessDealsAsyncTask(mContext,catId);
		mGetBusinessDealsAsyncTask.delegate = this;
		mGetBusinessDealsAsyncTask.execute();
		} else {
			showDialogFragment(100);
		}
	}
	@Override
	public void onGetBusinessDealsPreexecute() {
		showprogressdialog();
	}
	@Override
	public void onGetBusinessDealsProcessFinish(
			List<BusinessDealsModel> businesslist ,String errorMessage) {
		dismissprogressdialog();
		// A non-empty list gets a new HotbuyzAdapter, which also receives the merchant address; a
		// null or empty list hides the grid and shows dialog 500.
		if(businesslist!=null && businesslist.size()>0) {
			gv.setVisibility(View.VISIBLE);
		adapter = new HotbuyzAdapter(mContext,businesslist,mMerchantAddress);
		gv.setAdapter(adapter);
		} else {
			gv.setVisibility(View.GONE);
			showDialogFragment(500);
		}
		if(errorMessage!=null) {
			dismissprogressdialog();
		}
		
	}
}
