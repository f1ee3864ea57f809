/*
 * Shows store locations fetched from the server in an expandable list, with one group per
 * operation type and that group's stores as children. onCreate binds the list view, then starts an
 * async location task when online or shows dialog 100 when not. The task's preexecute callback
 * shows a progress dialog. Its finish callback dismisses the dialog, turns the response into
 * header and child collections, hands them to the adapter, and expands every group.
 */
package com.lorrerix;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.lorrerix.adapter.GetLocationExpandableAdapter;
import com.lorrerix.asynctask.LocationAsyncTask;
import com.lorrerix.interfaces.LocationInterface;
import com.lorrerix.model.LocationListModel;
import com.lorrerix.model.LocationModel;
import com.lorrerix.model.NewLocationModel;
import com.lorrerix.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Hotbuyz Locations expanded list.
 */
public class HotbuyzLocationActivity extends BaseActionBarActivity implements
		View.OnClickListener, LocationInterface {

	LocationAsyncTask mLocationAsyncTask;
	private String mMerchantStoreId;
	private Button mCancelBtn, mSubmitBtn;
	private ProgressDialog pg = null;
	private String mSelectedStore;
	private ExpandableListView mLocationStoreList;

	List<LocationListModel> mStoresList;
	private GetLocationExpandableAdapter adapter;

	/**
	 * Group titles in response order, plus the stores for each title keyed by that title. If two
	 * groups share a title, the later stores replace the earlier ones under that key, while the
	 * title is listed twice.
	 */
	List<String> listDataHeader;
	HashMap<String, List<NewLocationModel>> listDataChild;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_locations);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.business);

		initUIComponents();// Initialising UI components.
		initUIListeners();// Initialising UI Listeners.
		fetchLocations();// Fetching the store locations from the server.
	}

	private void fetchLocations() {

		if (Utils.isOnline(getApplicationContext())) {

			// The task is built with a fixed id string and reports back to this activity, which is
			// set as its delegate.
			mLocationAsyncTask = new LocationAsyncTask("2687");
			mLocationAsyncTask.delegate = this;
			mLocationAsyncTask.execute();

		} else {

			showDialogFragment(100);

		}

	}

	private void initUIComponents() {

		mLocationStoreList = findViewById(R.id.expandableLV);

	}

	private void initUIListeners() {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		}
	}

	@Override
	public void onLocationPreexecute() {
		pg = new ProgressDialog(this);
		pg.setMessage(getApplicationContext().getString(
				R.string.fetching_store));
		pg.setIndeterminate(true);
		// The dialog is cancelable, so the user can dismiss it with back while the fetch runs.
		pg.setCancelable(true);
		pg.show();
	}

	@Override
	public void onLocationProcessFinish(List<LocationListModel> response,
											 String error) {
		// A null or empty response counts as no data. The progress dialog is dismissed and
		// datanotavailable is shown as a toast.
		if (response != null && response.size() > 0) {

			pg.dismiss();

			prepareListData(response);

			if (error != null) {
				pg.dismiss();
				Utils.toastMessage(
						getString(R.string.loginunsuccess),
						getApplicationContext());
			}

			adapter = new GetLocationExpandableAdapter(this, listDataHeader,
					listDataChild);

			mLocationStoreList.setAdapter(adapter);
			expandAll();

			// Returning false leaves group clicks to the list's default handling, which toggles
			// the group's expansion.
			mLocationStoreList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				@Override
				public boolean onGroupClick(ExpandableListView listView,
											View groupView, int position, long groupId) {

					String group = listDataHeader.get(position);
					return false;
				}
			});
		} else {
			pg.dismiss();
			Utils.toastMessage(getString(R.string.datanotavailable),
					getApplicationContext());
		}

	}

	/**
	 * Rebuilds both collections from scratch on each call. For example, groups A with 2 stores and
	 * B with 1 store give the headers [A, B] and a map of A to 2 models and B to 1 model.
	 */
	private void prepareListData(List<LocationListModel> response) {
		listDataHeader = new ArrayList<String>();
		listDataChild = new HashMap<String, List<NewLocationModel>>();

		for (int i = 0; i <= response.size() - 1; i++) {

			// Adding header data
			String groupType = response.get(i).getOperationTypes();
			listDataHeader.add(groupType);

			List<NewLocationModel> storesDataList = new ArrayList<NewLocationModel>();

			List<LocationModel> storeList = response.get(i).getStore();

			for (int j = 0; j <= storeList.size() - 1; j++) {

				// Each store's five fields are copied into a new NewLocationModel, which becomes a
				// child item.
				NewLocationModel newLocationModel = new NewLocationModel();

				String merchantID = storeList.get(j).getMerchantID();
				String city = storeList.get(j).getCity();
				String merchantName = storeList.get(j).getMerchantName();
				String location = storeList.get(j).getLocation();
				String address = storeList.get(j).getAddress();

				newLocationModel.setMerchantID(merchantID);
				newLocationModel.setCity(city);
				newLocationModel.setMerchantName(merchantName);
				newLocationModel.setLocation(location);
				newLocationModel.setAddress(address);

				storesDataList.add(j, newLocationModel);

			}

			listDataChild.put(listDataHeader.get(i), storesDataList);

		}
	}


	// Expanding the expandable list

	private void expandAll() {
		// Expands groups 0 through count-1, so every store is visible without tapping.
		int count = adapter.getGroupCount();
		for (int i = 0; i < count; i++) {
			mLocationStoreList.expandGroup(i);
		}
	}

	/**
	 * Closes each group from 0 through count-1, the reverse of expandAll.
	 */
	private void collapseAll() {
		int count = adapter.getGroupCount();
		for (int i = 0; i < count; i++) {
			mLocationStoreList.collapseGroup(i);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			// The up arrow behaves like back and leaves the screen.
			super.onBackPressed();
			break;

		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

}
