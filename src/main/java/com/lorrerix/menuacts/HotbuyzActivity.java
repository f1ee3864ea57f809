/*
 * Shows deals in a grid, filtered by a category chosen from search suggestions in the action bar.
 * onCreate requests the categories; when they arrive, an "All" entry with id "0" is put first, the
 * names are copied into the static searchitemarray, and the deals for "All" are requested.
 * SearchSuggestionsAdapter builds a cursor per typed text by filtering searchitemarray by prefix,
 * and clicking a suggestion reloads the grid for that category and saves its name under
 * "Categoryname". The single ProgressDialog pg is created by the category preexecute callback,
 * shown again by the deals preexecute callback, and dismissed by both finish callbacks, so the
 * category request has to come first.
 */
package com.lorrerix.menuacts;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.SearchView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorrerix.BaseActionBarActivity;
import com.lorrerix.LoginActivity;
import com.lorrerix.R;
import com.lorrerix.adapter.HotbuyzAdapter;
import com.lorrerix.asynctask.GetBusinessDealsAsyncTask;
import com.lorrerix.asynctask.GetCategoriesAsyncTask;
import com.lorrerix.interfaces.GetBusinessDealsInterface;
import com.lorrerix.interfaces.GetCategoriesInterface;
import com.lorrerix.model.BusinessDealsModel;
import com.lorrerix.model.CategoriesModel;
import com.lorrerix.utils.SharedPreferenceUtil;
import com.lorrerix.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class HotbuyzActivity extends BaseActionBarActivity implements GetBusinessDealsInterface, GetCategoriesInterface {
	private HotbuyzActivity mContext = null;
	private GridView gv = null;
	private ProgressDialog pg;
	private GetBusinessDealsAsyncTask mGetBusinessDealsAsyncTask;
	private GetCategoriesAsyncTask mGetcategoriessyncTask;
	private HotbuyzAdapter adapter;
	private Spinner spinner;
	/**
	 * Null until categories arrive; then "All" sits at index 0, followed by the server's
	 * categories in their order.
	 */
	private List<CategoriesModel> listcategories;
	int catId = 0;
	private TextView privacyTxt,termstxt,helptxt = null;
	private SearchView mSearchView;
	private AutoCompleteTextView autoCompleteTextView;
	/**
	 * Static so the static suggestion cursor can reach it. Each query's cursor copies it.
	 */
	static ArrayList<String> searchitemarray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maingrid);
		mContext = this;

		initComponents();

		// Deals are requested only from the category callback, after "All" exists and pg has been
		// created.
		getcategories();

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.offers));
		privacyTxt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Utils.callPrivacydisplay(mContext);
			}
		});
		
		termstxt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Utils.callTermsdisplay(mContext);
			}
		});
		
		helptxt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				Intent in = new Intent(mContext, HelpActivity.class);
				startActivity(in);
			}
		});

	}

	/**
	 * Offline shows dialog 100, and no categories or deals are loaded.
	 */
	private void getcategories() {
		if (Utils.isOnline(mContext)) {
			mGetcategoriessyncTask = new GetCategoriesAsyncTask();
			mGetcategoriessyncTask.delegate = HotbuyzActivity.this;
			mGetcategoriessyncTask.execute();
		} else {
			showDialogFragment(100);
		}
	}

	/**
	 * An id of 0 means "All", matching the entry added in onGetCategoriesProcessFinish; online,
	 * the task gets this activity and the id.
	 */
	private void getBusinessDetails(int catId) {
		if (Utils.isOnline(mContext)) {
			mGetBusinessDealsAsyncTask = new GetBusinessDealsAsyncTask(mContext, catId);
			mGetBusinessDealsAsyncTask.delegate = HotbuyzActivity.this;
			mGetBusinessDealsAsyncTask.execute();
		} else {
			showDialogFragment(100);
		}
	}

	private void initComponents() {
		gv = findViewById(R.id.gv);
		privacyTxt = findViewById(R.id.policy);
		termstxt = findViewById(R.id.terms);
		helptxt = findViewById(R.id.help);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.spinnermain, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * This setup repeats each time the menu is prepared, replacing the suggestions adapter and
	 * both listeners.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem searchItem = menu.findItem(R.id.action_search);
		mSearchView = (SearchView) MenuItemCompat.getActionView(searchItem);

		// Links the search view to this activity's searchable configuration from SearchManager, on
		// API level 11 and above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
			mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		}

		// The framework's search text field is found by its resource name; the same view is used
		// as a TextView for white text and as an AutoCompleteTextView for the grey dropdown.
		int id = mSearchView.getContext().getResources()
				.getIdentifier("android:id/search_src_text", null, null);
		TextView textView = mSearchView.findViewById(id);
		
			textView.setTextColor(Color.WHITE);
		
		autoCompleteTextView = mSearchView.findViewById(id);
		autoCompleteTextView.setDropDownBackgroundResource(R.color.grey);
		// The adapter starts with no cursor; typed text reaches runQueryOnBackgroundThread, which
		// builds a fresh cursor.
		mSearchView.setSuggestionsAdapter(new SearchSuggestionsAdapter(this));
		mSearchView.setQueryHint("Search Category");
		mSearchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {

			@Override
			public boolean onSuggestionSelect(int position) {
				// Returning false keeps SearchView's default handling when a suggestion gets
				// keyboard focus.
				return false;
			}

			@Override
			public boolean onSuggestionClick(int position) {

				// Maps the clicked suggestion back to a category by exact name; the first match
				// wins. The position refers to the shown suggestions, not to listcategories.
				for (int i = 0; i < listcategories.size(); i++) {
					// Column 1 is "result", the category name. The matched dealCatId is parsed as
					// an int, for example "Food" with id "12" loads deals for 12; a non-numeric id
					// throws NumberFormatException.
					if (((Cursor) mSearchView.getSuggestionsAdapter().getItem(position)).getString(1).equals(listcategories.get(i).dealCatName)) {
						mSearchView.setQueryHint(listcategories.get(i).dealCatName);
						getBusinessDetails(Integer.parseInt(listcategories.get(i).dealCatId));
						SharedPreferenceUtil.saveStringInSP(mContext, "Categoryname", listcategories.get(i).dealCatName);		
						break;
					}

				}
				mSearchView.clearFocus();
				// Returning true marks the click as handled, so SearchView skips its own
				// suggestion handling.
				return true;

			}

		});

		mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				// Submitting only hides the keyboard; typed text alone never loads deals, only a
				// clicked suggestion does.
				mSearchView.clearFocus();
				return true;
			}

			@Override
			public boolean onQueryTextChange(String query) {
				// Returning false leaves suggestion updates to SearchView.
				return false;
			}
		});

		return super.onPrepareOptionsMenu(menu);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		switch (item.getItemId()) {
		// Logout finishes this screen, clears the login flag and "gcmresult", sets the "logout"
		// flag and then opens LoginActivity.
		case R.id.action_logout:
			finish();
			Intent in = new Intent(mContext, LoginActivity.class);
			SharedPreferenceUtil.saveBooleanInSP(mContext, "isloggedin", false);
			SharedPreferenceUtil.saveStringInSP(mContext, "gcmresult", "");
			SharedPreferenceUtil.saveBooleanInSP(mContext, "logout", true);
			startActivity(in);
			break;
		case android.R.id.home:
			super.onBackPressed();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onGetCategoriesProcessFinish(List<CategoriesModel> clist,
			String errorMessage) {
		// Example: server categories [Food, Drinks] give listcategories [All, Food, Drinks], the
		// same three names in searchitemarray, and a deals request for id 0. The dialog is
		// dismissed here and shown again by onGetBusinessDealsPreexecute.
		if (clist != null && clist.size() > 0) {
				dismissprogressdialog();
				
				listcategories = new ArrayList<CategoriesModel>();
				CategoriesModel model=new CategoriesModel();
				model.dealCatId="0";
				model.dealCatName="All";
				listcategories.add(model);
				listcategories.addAll(clist);
				
				searchitemarray=new ArrayList<String>();
				
				for (int i = 0; i < listcategories.size(); i++) {
					searchitemarray.add(listcategories.get(i).dealCatName);
					
				}
				getBusinessDetails(Integer.parseInt(listcategories.get(0).dealCatId));
				SharedPreferenceUtil.saveStringInSP(mContext, "Categoryname", listcategories.get(0).dealCatName);

		}else{
				
				// A null or empty list toasts datanotavailable and requests no deals.
				dismissprogressdialog();
				Utils.toastMessage(mContext.getString(R.string.datanotavailable), mContext);
				
		}
		// An error message only dismisses the dialog; whether the list was empty has already been
		// handled above.
		if (errorMessage != null) {
			dismissprogressdialog();
		}

	}
	private void dismissprogressdialog() {
		// Dismisses and cancels only an existing dialog that is currently showing, so extra calls
		// after it closes do nothing.
		if (pg != null )
			if( pg.isShowing()){
				pg.dismiss();
			pg.cancel();
		}
	}

	@Override
	public void onGetCategoriesDealsPreexecute() {
		
		showprogressdialog();

	}
	private void showprogressdialog() {
		pg = new ProgressDialog(this);
		pg.setMessage(mContext.getString(R.string.loadingdata));
		pg.setIndeterminate(true);
		pg.setCancelable(false);
		pg.show();

	}

	@Override
	public void onGetBusinessDealsPreexecute() {
		// Reuses the dialog from showprogressdialog, so it depends on the category request having
		// run first.
		pg.show();
	}

	@Override
	public void onGetBusinessDealsProcessFinish(List<BusinessDealsModel> businesslist,
			String errorMessage) {

		// Each non-empty result gets a new adapter; an empty or null result hides the grid and
		// shows dialog 500.
		if (businesslist != null && businesslist.size() > 0) {
				gv.setVisibility(View.VISIBLE);
				dismissprogressdialog();
				adapter = new HotbuyzAdapter(mContext, businesslist, "");
				gv.setAdapter(adapter);

		} else {
				dismissprogressdialog();
				gv.setVisibility(View.GONE);
				showDialogFragment(500);

		}

		if (errorMessage != null) {
			dismissprogressdialog();
		}

	}
	/**
	 * Maps the "result" column to text1 of simple_list_item_1; it starts with a null cursor and no
	 * flags.
	 */
	public static class SearchSuggestionsAdapter extends SimpleCursorAdapter {
		/**
		 * The order sets the column indices, 0 for _ID and 1 for "result", which getLong and
		 * getString depend on.
		 */
		private static final String[] mFields = { BaseColumns._ID, "result" };
		private static final String[] mVisible = { "result" };
		private static final int[] mViewIds = { android.R.id.text1 };

		public SearchSuggestionsAdapter(Context context) {
			super(context, android.R.layout.simple_list_item_1, null, mVisible,
					mViewIds, 0);
		}

		@Override
		public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
			// Each call builds a new cursor from the static searchitemarray, off the UI thread.
			return new SuggestionsCursor(constraint);
		}

		private static class SuggestionsCursor extends AbstractCursor {

			/** The suggestions of this query alone, built off the UI thread. */
			private ArrayList<String> mResults;

			/**
			 * Copies every category name, then keeps only those starting with the typed text,
			 * compared in lower case with Locale.ROOT. For example, "fo" keeps "Food" and drops
			 * "All". A null or empty constraint keeps every name.
			 */
			public SuggestionsCursor(CharSequence constraint) {

				// Before categories load, or when there are none, mResults stays null and getCount
				// reports 0.
				if (searchitemarray != null
						&& searchitemarray.size() > 0) {
					mResults = new ArrayList<String>(searchitemarray.size());
					for (String item : searchitemarray) {
						mResults.add(item);
					}

					if (!TextUtils.isEmpty(constraint)) {

						// iterate over mResults and remove one not starting
						// with characters in constraint
						
					   Iterator<String> iter = mResults.iterator();
					    while (iter.hasNext()) {
					        String s = iter.next();
					        if (!s.toLowerCase(Locale.ROOT).startsWith(constraint.toString().toLowerCase(Locale.ROOT))) {
					            iter.remove();
					        }
					   }
						}
					}

				}

			@Override
			public int getCount() {
				return (mResults!=null&&mResults.size()>0)? mResults.size():0;
			}

			@Override
			public String[] getColumnNames() {
				return mFields;
			}

			@Override
			public long getLong(int column) {
				if (column == 0) {
					// The _ID is the row position, so ids run from 0 to count-1 within each query.
					return mPos;
				}
				throw new UnsupportedOperationException("unimplemented");
			}

			@Override
			public String getString(int column) {
				if (column == 1) {
					// Returns the category name at the current row.
					return mResults.get(mPos);

				}
				throw new UnsupportedOperationException("unimplemented");
			}

			@Override
			public short getShort(int column) {
				// This cursor supports only getLong on column 0 and getString on column 1; every
				// other typed read throws.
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
			public boolean isNull(int column) {
				// No column is ever reported as null.
				return false;
			}
		}
	}
	
}
