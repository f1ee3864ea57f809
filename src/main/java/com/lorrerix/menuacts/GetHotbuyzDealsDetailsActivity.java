/*
 * Shows one deal picked from a list passed in the launching intent: its text, prices, merchant
 * logo, action button, colour and size spinners built from the deal's attributes, and an
 * auto-sliding strip of promotional images. onCreate calls initComponents first, and the map
 * callback registered there later runs setAddress to show the address and place a marker. The
 * action button opens a dialog whose id returns through onPositiveButtonClicked, leading to the
 * cart, a reservation or an enquiry. The two network tasks report back through pre-execute and
 * finish callbacks that share one progress dialog. Spinner choices are kept in attribute fields
 * that postreservedealdata joins into a single value.
 */
package com.lorrerix.menuacts;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.toolbox.ImageLoader;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lorrerix.BaseActionBarActivity;
import com.lorrerix.LoginActivity;
import com.lorrerix.R;
import com.lorrerix.VetLoveApplication;
import com.lorrerix.adapter.ImageSlideAdapter;
import com.lorrerix.asynctask.GetreservedealsAsynctask;
import com.lorrerix.asynctask.PostEnquireAsynctask;
import com.lorrerix.interfaces.GetEnquireInterface;
import com.lorrerix.interfaces.GetreservedealsInterface;
import com.lorrerix.model.AttributesInnerValues;
import com.lorrerix.model.AttributesValues;
import com.lorrerix.model.BusinessDealsModel;
import com.lorrerix.model.Product;
import com.lorrerix.model.PromotionalImagesList;
import com.lorrerix.model.ReservedealModel;
import com.lorrerix.utils.CirclePageIndicator;
import com.lorrerix.utils.OnDialogFragmentClickListener;
import com.lorrerix.utils.PageIndicator;
import com.lorrerix.utils.SharedPreferenceUtil;
import com.lorrerix.utils.Trace;
import com.lorrerix.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GetHotbuyzDealsDetailsActivity extends BaseActionBarActivity implements OnDialogFragmentClickListener,GetreservedealsInterface,GetEnquireInterface,AdapterView.OnItemSelectedListener{
	
	/**
	 * Holds this activity, used as the Context inside listeners and callbacks.
	 */
	private GetHotbuyzDealsDetailsActivity mContext=null;  
	private TextView mTotalImgCountTV=null;
	
	private Button mBtngetitnow=null;
	private TextView mTxtdealname;
	private TextView mTxtdescription,termstxt,privacyTxt;
	private TextView mDealPrice;
	private TextView mSellingDealPrice;
	private TextView mTxtonly;
	/**
	 * Deals passed in by the caller; only the entry at position is shown. It starts empty, so the
	 * field is never null.
	 */
	private ArrayList<BusinessDealsModel> detailitems = new ArrayList<BusinessDealsModel>();
	/**
	 * Index into detailitems of the shown deal, read from the "Businessdealsposition" extra.
	 * onItemSelected has a parameter with the same name that hides this field.
	 */
	private int position = 0;
	private ImageView merchantImg = null;
	private TextView mTxtBusinessname;
	private TextView mBusinessaddress;
	private TextView mTxturl;
	private TextView helptxt = null;
	private String mMerchantAddress;
	private TextView mTxtconditions;
	private GoogleMap googleMap;
	private ArrayList<PromotionalImagesList> mPromotionalImagesList;
	
	private GetreservedealsAsynctask reservedealasynctask = null;
	private PostEnquireAsynctask mPostEnquireAsyncTask=null;
	private String imageurl = "";
	/**
	 * Progress dialog created anew in each pre-execute callback and dismissed in the finish
	 * callbacks; a later task replaces the reference.
	 */
	private ProgressDialog pg = null;
	private String TAG=GetHotbuyzDealsDetailsActivity.class.getSimpleName();
	
	Spinner colorSpnr;
	 List<Product> products;
	private String customerId;
	private String devRes;
	
	 
	String[] colorsAry;
	String[] sizeAry;
	Spinner sizeSpnr;
	private ArrayList<AttributesInnerValues> attributesinnerList;
	
	private ArrayList<AttributesValues> attributesList;
	PageIndicator mIndicator;
	private ViewPager mViewPager;
	private ImageLoader imgloader;
	/**
	 * Value sent with a reservation. postreservedealdata builds it from the two fields below, and
	 * onNothingSelected clears it.
	 */
	private String attributevalue="";
	/**
	 * Colour choice in the form "Name-Value", or empty while the spinner shows its first entry,
	 * which is the attribute name.
	 */
	private String attributevalueOne="";
	/**
	 * Size choice, in the same form as the colour choice.
	 */
	private String attributevalueTwo="";
	
	/**
	 * runnable() replaces the handler and the runnable together, so removeCallbacks must receive
	 * the current runnable to cancel the pending slide.
	 */
	private Handler handler;
    private Runnable animateViewPager;
    /**
     * Pause between automatic slides, in milliseconds; the user-view delay is the longer pause
     * used after the user lifts a finger.
     */
    private static final long ANIM_VIEWPAGER_DELAY = 5000;
    private static final long ANIM_VIEWPAGER_DELAY_USER_VIEW = 10000;
    /**
     * Set while the user drags the pager; the runnable checks it and stops reposting itself.
     */
    boolean stopSliding = false;
    	
    String message;
    private String mDealID;
    private String mDealType;
    TextView imgNameTxt;
    
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dealsdetails_refer);
		 mContext=this;
		
		// Views must be looked up before the extras are applied below. The map callback registered
		// there calls setAddress later, once the map is ready.
		initComponents();
		customerId= SharedPreferenceUtil.getStringFromSP(mContext, "profileid");
		devRes=Utils.getDeviceResolution(mContext);
		devRes.split("X");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.hotbuyzText);
		imgloader = VetLoveApplication.getInstance().getImageLoader();
		// Without extras nothing below runs, so the deal views keep their layout defaults and only
		// the click listeners are set.
		Bundle b = getIntent().getExtras();
		if (b != null) {
			detailitems = (ArrayList<BusinessDealsModel>) b
					.getSerializable("Businessdealsdata");
			position = b.getInt("Businessdealsposition");
			mMerchantAddress= b.getString("MerchantAddress");
		
			mTxtdealname.setText(detailitems.get(position).dealName);
			
			
			mTxtdescription.setText(getString(R.string.descriptionText)+" : "+detailitems.get(position).dealDescription);
			imageurl = detailitems.get(position).DealDetailsImage;
			String merchantImageurl = detailitems.get(position).merchantImg;
			mDealID = detailitems.get(position).dealId;
			// The URL is shown only when present; removeUnderlines receives the text cast to
			// Spannable.
			if (detailitems.get(position).website != null && !detailitems.get(position).website.isEmpty())
			{	
				mTxturl.setText(detailitems.get(position).website);
				Utils.removeUnderlines((Spannable) mTxturl.getText());
			}
			String sellingPrice=detailitems.get(position).sellingDealPrice;
			String dealPrice=detailitems.get(position).dealPrice;
			// The selling price is always shown. The deal price appears, struck through, only when
			// the two strings differ ignoring case; for example, selling "20" and deal "25" shows
			// "25" crossed out beside "20".
			mSellingDealPrice.setText(sellingPrice);
			if(!sellingPrice.equalsIgnoreCase(dealPrice))
			{
				mDealPrice.setText(detailitems.get(position).dealPrice);
				mDealPrice.setPaintFlags(mDealPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			}
			// Spaces in both image paths are percent-encoded before loading, so "a b.jpg" becomes
			// "a%20b.jpg".
			if (imageurl.contains(" ")) 
			{
				imageurl = imageurl.replace(" ", "%20");
			}
			if (merchantImageurl.contains(" ")) 
			{
				merchantImageurl = merchantImageurl.replace(" ", "%20");
			}
			Picasso.with(mContext).load(merchantImageurl)
			.placeholder(R.drawable.placeholder).error(R.drawable.app_icon)
			.resizeDimen(R.dimen.list_detail_image_size, R.dimen.list_detail_image_size)
			.centerInside().tag(mContext).into(merchantImg);
			// The business name is hidden when it is null or empty.
			if(detailitems.get(position).MerchantName != null && !detailitems.get(position).MerchantName.equals(""))
			{
				mTxtBusinessname.setText(detailitems.get(position).MerchantName);
			} else {
				mTxtBusinessname.setVisibility(View.GONE);
			}
			
			mDealType=detailitems.get(position).DealType;
			// The deal type picks the button label: 0 gives enquire, 1 gives get it now and 2
			// gives buy now; other numbers keep the layout's label. The click listener below
			// branches on this label text.
			if(mDealType != null)
			{
				int dealType=Integer.parseInt(mDealType);
				if(dealType==0)
				{
					mBtngetitnow.setText(getString(R.string.enquire));
				}
				else if(dealType==1)
				{
					mBtngetitnow.setText(getString(R.string.getitnow));
				}
				else if(dealType==2)
				{
					mBtngetitnow.setText(getString(R.string.buynow));
				}
			}
			
			
			
			PromotionalImagesList[] images= detailitems.get(position).PromotionalImages; 
			
			// Each promotional image becomes a Product holding its deal id and URL. products stays
			// null when there are no images, which turns the slideshow off in onResume and in the
			// touch handler.
			if(images != null && images.length>0){
				mPromotionalImagesList = new ArrayList<PromotionalImagesList>(Arrays.asList(images));
				if(mPromotionalImagesList.size() > 0)
				{
					products = new ArrayList<Product>();
					for(int i=0;i<mPromotionalImagesList.size();i++)
					{
						String DealID=mPromotionalImagesList.get(i).DealId;
						String imageURL=mPromotionalImagesList.get(i).image;
						Product product = new Product();
						product.setId(DealID);
						product.setImageUrl(imageURL);
						products.add(product);
					}
				}
			}
			AttributesValues[] attributesValues=detailitems.get(position).AttributesValues;
			
			// With attributes present, the listeners are registered and each spinner's first entry
			// is selected without animation; without attributes, both spinners are removed from
			// the layout.
			if(attributesValues !=null && attributesValues.length>0)
			{
				
				colorSpnr.setOnItemSelectedListener(GetHotbuyzDealsDetailsActivity.this);
				sizeSpnr.setOnItemSelectedListener(GetHotbuyzDealsDetailsActivity.this);
				sizeSpnr.setSelection(0,false);
				colorSpnr.setSelection(0,false);
				
				attributesList = new ArrayList<AttributesValues>(Arrays.asList(attributesValues));
				ArrayList<String> categoriesColor = new ArrayList<String>();
				ArrayList<String> categoriesSize = new ArrayList<String>();
				if(attributesList.size()>0){
				// Only the first two attributes are used: index 0 fills the colour list and index
				// 1 the size list, and each list starts with the attribute name followed by its
				// values. For example, Color [Red, Blue] and Size [M] give the colour entries
				// "Color", "Red", "Blue" and the size entries "Size", "M".
				for(int i=0;i<attributesList.size();i++)
				{
					switch (i) {
					case 0:
						categoriesColor.add(attributesList.get(i).getAttributeName().toString());
						
						break;
					case 1:
						categoriesSize.add(attributesList.get(i).getAttributeName());
						break;

					default:
						break;
					}
					
					AttributesInnerValues[] attributesInnerValues=attributesList.get(i).AttributesInnerValues;
					 if(attributesInnerValues !=null && attributesInnerValues.length>0){
						 attributesinnerList = new ArrayList<AttributesInnerValues>(Arrays.asList(attributesInnerValues));
						 if(attributesinnerList.size()>0){
					 for(int j=0;j<attributesinnerList.size();j++)
					 {
						 switch (i) {
						case 0:
							categoriesColor.add(attributesinnerList.get(j).getAttributeValue().toString());
							
							break;
						case 1:
							categoriesSize.add(attributesinnerList.get(j).getAttributeValue().toString());
							break;

						default:
							break;
						}
					 }
					 //Creating adapter for spinner
					 ArrayAdapter<String> categoryColorAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, categoriesColor);
					 ArrayAdapter<String> categorySizeAdapt = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, categoriesSize);
					 if(categoriesColor.size()>1)
					 {
						 colorSpnr.setVisibility(View.VISIBLE);
					 }
					 else
					 {
						 colorSpnr.setVisibility(View.INVISIBLE); 
					 }
					 if(categoriesSize.size()>1)
					 {
						 sizeSpnr.setVisibility(View.VISIBLE);
						 
					 }
					 else
					 {
						 sizeSpnr.setVisibility(View.INVISIBLE);
					 }
				
					 // Drop down layout style - list view with radio button
					 categoryColorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					 categorySizeAdapt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					 colorSpnr.setAdapter(categoryColorAdapter);
					 sizeSpnr.setAdapter(categorySizeAdapt); 
					 }
					 }
					
			}
			}}else
			{
				sizeSpnr.setVisibility(View.GONE);
				colorSpnr.setVisibility(View.GONE);
			}
			mIndicator.setOnPageChangeListener(new PageChangeListener());
			mViewPager.setOnPageChangeListener(new PageChangeListener());
			// A drag stops the slideshow, and lifting the finger restarts it after the longer
			// user-view delay. Returning false lets the pager still handle the swipe.
			mViewPager.setOnTouchListener(new View.OnTouchListener() { // Setting on Touch Listener for handling the touch inside ScrollView
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Disallow the touch request for parent scroll on touch of child view
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            // Without images there is no slideshow to restart.
                            if (products == null || products.size() == 0)
                                break;
                            stopSliding = false;
                            // The pending slide goes first, so only one chain runs.
                            if (handler != null)
                                handler.removeCallbacks(animateViewPager);
                            // runnable creates a fresh handler, so the postDelayed below is posted
                            // through the new one.
                            runnable(products.size());
                            // Re-run callback
                            handler.postDelayed(animateViewPager,
                                    ANIM_VIEWPAGER_DELAY_USER_VIEW);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Stop ViewPager
                            if (handler != null && stopSliding == false) {
                                stopSliding = true;
                                handler.removeCallbacks(animateViewPager);
                            }
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
			Cache cache = VetLoveApplication.getInstance().getRequestQueue().getCache();
			Cache.Entry entry = cache.get(imageurl);
			if (entry != null) {
				try
				{
					@SuppressWarnings("unused")
					String data = new String(entry.data, "UTF-8");

				} catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
			}
			// A stored category name, when present, replaces the title set earlier.
			String title=SharedPreferenceUtil.getStringFromSP(mContext, "Categoryname");
			  if(title!=null){
				  getSupportActionBar().setTitle(title);
			  }
		}
		else
		{
			Trace.d(TAG,"Test:: Bundle data is not avilable");
		}
		
		mBtngetitnow.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Branches on the button's current label: "Buy Now" must match exactly and
				// "Enquire" is matched ignoring case. Any other label requires a login, so a
				// logged-out user is sent to the login screen instead of the reservation dialog.
				// The dialog ids match the cases in onPositiveButtonClicked.
				String txt=mBtngetitnow.getText().toString();
				if(txt.equals("Buy Now")) {
					showDialogFragment(1100,mTxtdealname.getText().toString());
				}
				else
					if(txt.equalsIgnoreCase("Enquire")) {
					showDialogFragment(1200, mTxtdealname.getText().toString());
					
				}
				else
				{
					if(!SharedPreferenceUtil.getBooleanFromSP(mContext, "isloggedin", false)){
						startActivity(new Intent(mContext,LoginActivity.class) );  
					}else{
						showDialogFragment(300, mTxtdealname.getText().toString());
					}
				}
			}
		});
		privacyTxt.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				Utils.callPrivacydisplay(mContext);
					
			}
		});
		termstxt.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				Utils.callTermsdisplay(mContext);
					
			}
		});
		helptxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in=new Intent(mContext, HelpActivity.class);
				startActivity(in);
				
			}});
		// The refer screen receives the shown deal's id and its merchant id.
		View referBtn = findViewById(R.id.btnrefer);
		referBtn.setVisibility(View.VISIBLE);
		referBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in=new Intent(mContext, ReferFriendActivity.class);
				in.putExtra("dealid", mDealID);
				in.putExtra("merchantid", detailitems.get(position).merchantId);
				startActivity(in);
				
			}});
		
	}
	/**
	 * Called from the map-ready callback, so googleMap is set before anything is drawn. The deal's
	 * own address is preferred, and only the merchant address from the extras is geocoded for the
	 * map. When the deal also has coordinates, the second initializeMap call clears any earlier
	 * marker and places one at those coordinates, titled with the deal address.
	 */
	private void setAddress() {
		
		if(detailitems.get(position).Address != null && !detailitems.get(position).Address.equals(""))
		{
			mBusinessaddress.setText(detailitems.get(position).Address);
		}
		else if(mMerchantAddress != null && !mMerchantAddress.equals(""))
		{
			mBusinessaddress.setText(mMerchantAddress);
			
			LatLng mLatNLong = Utils.getLocationFromAddress(mContext, mMerchantAddress);
			initializeMap(mLatNLong.latitude,mLatNLong.longitude,mMerchantAddress);
		}
		
		else
		{
			mBusinessaddress.setVisibility(View.GONE);
		}
		// Conditions are shown as "Conditions - text" and hidden when null or empty.
		if(detailitems.get(position).conditions != null && !detailitems.get(position).conditions.equals("")){
			mTxtconditions.setText("Conditions" +" - "+detailitems.get(position).conditions);
		}else{
			mTxtconditions.setVisibility(View.GONE);
		}
		
		if(detailitems.get(position).Latitude != null && detailitems.get(position).Longitude != null)
		{
			initializeMap(Double.parseDouble(detailitems.get(position).Latitude),Double.parseDouble(detailitems.get(position).Longitude),detailitems.get(position).Address);
		}
		
	}
	/**
	 * Builds the auto-slide task for size pages without starting it; callers post it. Each run
	 * advances one page with animation, jumps from the last page back to the first, and reposts
	 * itself after five seconds unless stopSliding is set. With three images the pages go 0, 1, 2,
	 * 0.
	 */
	public void runnable(final int size) {
        handler = new Handler();
        animateViewPager = new Runnable() {
            public void run() {
                if (!stopSliding) {
                    if (mViewPager.getCurrentItem() == size - 1) {
                        mViewPager.setCurrentItem(0);
                    } else {
                        mViewPager.setCurrentItem(
                                mViewPager.getCurrentItem() + 1, true);
                    }
                    handler.postDelayed(animateViewPager,
                            ANIM_VIEWPAGER_DELAY);
                }
            }
        };
    }
	
	@Override
    public void onResume() {
        // The adapter, indicator, image count and slide timer are set on every resume, so the
        // slideshow starts again after onPause cancelled it.
        if (products == null || products.size() == 0)
            super.onResume();
        else {
            mViewPager.setAdapter(new ImageSlideAdapter(this, products));
    		mIndicator.setViewPager(mViewPager);
            mTotalImgCountTV.setText(products.size()+"");
            runnable(products.size());
            handler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
            super.onResume();
        }
    }
	@Override
   protected void onPause()   
   {        
      // Cancels the pending slide so the runnable stops posting while the activity is paused;
      // handler is null if runnable() never ran.
      if(handler!=null)
	   {
		   handler.removeCallbacks(animateViewPager);
	   }
      super.onPause();
    }
	private void initComponents() {
		mTxtdealname = findViewById(R.id.textDealname);
		mTxtdescription = findViewById(R.id.txtdescription);
		mDealPrice = findViewById(R.id.dealPrice);
		mSellingDealPrice = findViewById(R.id.sellingDealPrice);
		mBtngetitnow = findViewById(R.id.btngetitnow);
		merchantImg = findViewById(R.id.imageViewMerchant);
		privacyTxt = findViewById(R.id.policy);
		termstxt = findViewById(R.id.terms);
		helptxt = findViewById(R.id.help);
		mTxtconditions =  findViewById(R.id.txtconditions);
		mTxtBusinessname = findViewById(R.id.businessnameText);
		mBusinessaddress = findViewById(R.id.businessaddressText);
		mTxturl = findViewById(R.id.urlText);
		// The map loads asynchronously, and setAddress waits for it because initializeMap draws on
		// googleMap.
		SupportMapFragment fm = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		fm.getMapAsync(new OnMapReadyCallback() {
			
			@Override
			public void onMapReady(GoogleMap googleMaps) {
				googleMap = googleMaps;
				setAddress();
				
			}
		});
		
		mViewPager = findViewById(R.id.view_pager);
		mIndicator = findViewById(R.id.indicator);
		mTotalImgCountTV = findViewById(R.id.totalImgCountTV);
		colorSpnr=findViewById(R.id.spinnercolor); 
		sizeSpnr=findViewById(R.id.spinnersize);
		// The listeners are set here and again in onCreate after the spinners are filled.
		colorSpnr.setOnItemSelectedListener(GetHotbuyzDealsDetailsActivity.this);
		sizeSpnr.setOnItemSelectedListener(GetHotbuyzDealsDetailsActivity.this);
		sizeSpnr.setSelection(0,false);
		colorSpnr.setSelection(0,false);
		
	}
	@SuppressWarnings("rawtypes")
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		String item ;
		// Position 0 of each spinner is the attribute name, so choosing it clears the stored
		// choice. Any other entry is stored as name and value, so "Color" followed by "Red" gives
		// "Color-Red". Here position is the spinner index, not the deal index field.
		item= parent.getItemAtPosition(position).toString();
	       switch (parent.getId()) {
	           case R.id.spinnersize:
	        	
	           if(position==0)
	           {
	        	   attributevalueTwo="";
	    	   break;}
	    	  // first entry of each spinner holds the attribute name
	    	  item=parent.getItemAtPosition(0).toString()+"-"+item;
	    	   attributevalueTwo=item;
	    	   
	    	   break;
	           case R.id.spinnercolor:
	        	   if(position==0)
		           {
		        	   attributevalueOne="";
		        	   break;
	        	   }
		    	   item=parent.getItemAtPosition(0).toString()+"-"+item;
		    	   attributevalueOne=item;
		    	   
	            break;
	       }

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// With nothing selected, both choices and the combined value are cleared.
		attributevalueTwo="";
		attributevalueOne="";
		attributevalue="";
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);
	}
	
	/**
	 * Clears earlier markers before drawing. The my-location layer needs fine or coarse location
	 * permission; the marker needs none. Zoom level 15 is used for the camera.
	 */
	private void initializeMap(Double lat, Double lon, String title) {
		if (googleMap != null) {
			googleMap.clear();
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				googleMap.setMyLocationEnabled(true);
			}
			googleMap.getUiSettings().setZoomControlsEnabled(true);
		}
			
		// Camera and marker errors are printed and swallowed, so the screen still opens without
		// them.
		try {
			googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), 15)); 
			MarkerOptions marker = new MarkerOptions().position(new LatLng(lat, lon)).title(title);
			marker.icon( BitmapDescriptorFactory.fromResource(R.drawable.icon_location));
			googleMap.addMarker(marker);
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(googleMap ==null){
			Toast.makeText(mContext, "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();	
		}
	}


	@Override
	public void onPositiveButtonClicked(int id) {
		// Dialog ids: 300 reserves the deal, 400 opens the basket, 1200 posts an enquiry and 1100
		// opens the cart with the deal id; any other id does nothing.
		switch (id) {
		case 300:
			postreservedealdata();
		
		break;
		case 400:
			
			Intent basketIntent = new Intent(mContext,BasketActivity.class); 
			mContext.startActivity(basketIntent);
			
			break;
		case 1200:
			postEnquirydata();
			break;
		case 1100:
			
			Intent cartIntent=new Intent(mContext,CartActivity.class);
			cartIntent.putExtra("INTENT_DEAL_ID", mDealID);
			startActivity(cartIntent);
			break;
		
		default:
			break;
		}
		
	}
	/**
	 * Here we calling for Reserving deals
	 */
	private void postreservedealdata() {
		// Net effect of these branches: attributevalue is the one value chosen, or "colour;size"
		// when both spinners have a real value, e.g. "Color-Red" and "Size-M" give
		// "Color-Red;Size-M". With none chosen, an empty value is sent.
		if(attributevalueOne.isEmpty())
		{
			attributevalue="";
			attributevalue=attributevalueTwo;
			
		}
		else
		{
			attributevalue="";
			attributevalue=attributevalueOne;
		}
		if(attributevalueTwo.isEmpty())
		{
			attributevalue="";
			attributevalue=attributevalueOne;
		}
		else
		{
			attributevalue="";
			attributevalue=attributevalueTwo;
		}
			if((attributevalueOne.isEmpty()) && (attributevalueTwo.isEmpty()))
			{
				
				
				attributevalue="";
			}
			if((!attributevalueOne.isEmpty()) && (!attributevalueTwo.isEmpty()))
			{
				attributevalue="";
				attributevalue=attributevalueOne+";"+attributevalueTwo;
			}
		// When offline, dialog 100 is shown and nothing is sent. The delegate is set before
		// execute so the task's callbacks reach this activity.
		if(Utils.isOnline(mContext)){
			 reservedealasynctask = new GetreservedealsAsynctask(customerId, detailitems.get(position).dealId,attributevalue);
			 reservedealasynctask.delegate = this;
			 reservedealasynctask.execute();
		}else{
			showDialogFragment(100);
			
		}
			  
		
	}
	
	
	
	/**
	 * Here we calling for Posting Enquire deal
	 */
	private void postEnquirydata() {
		if(Utils.isOnline(mContext)){
			// The enquiry task sends the fixed first argument together with the customer id and
			// the deal id; when offline, dialog 100 is shown instead.
			mPostEnquireAsyncTask = new PostEnquireAsynctask("2687", customerId, detailitems.get(position).dealId);
			mPostEnquireAsyncTask.delegate = this;
			mPostEnquireAsyncTask.execute();
		}else{
			showDialogFragment(100);
			
		}
			  
		
	}
	
	
	
	@Override
	public void onNegativeButtonClicked(int id) {
		// Only id 1 is matched, and it takes no action.
		switch (id) {
		case 1:
			
			
			break;
		}
		
	}
	private class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
		}
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}
		@Override
		public void onPageScrollStateChanged(int state) {
			if(state==ViewPager.SCROLL_STATE_IDLE){
				if (products != null) {
				}
			}
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		this.getMenuInflater().inflate(R.menu.main, menu);
		// The settings item is hidden on this screen.
		menu.findItem(R.id.action_settings).setVisible(false);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Logout clears the login flag and the stored "gcmresult", sets the "logout" flag and
		// opens the login screen. The superclass handler runs afterwards for every item.
		switch (item.getItemId()) {
		case android.R.id.home:
			super.onBackPressed();
			break;
		case R.id.action_logout:
			SharedPreferenceUtil.saveBooleanInSP(mContext, "isloggedin", false);
			SharedPreferenceUtil.saveStringInSP(mContext, "gcmresult","");
			SharedPreferenceUtil.saveBooleanInSP(mContext, "logout", true);
			startActivity(new Intent(mContext,LoginActivity.class));
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onGetreservedealsProcessFinish(List<ReservedealModel> list,
			String errorMessage) {
		// A non-empty result dismisses the progress dialog. A result equal to the "already exists"
		// text opens dialog 400, which leads to the basket; any other result is shown as a toast
		// with the basket hint. An error or an empty list also dismisses the dialog.
		if(list !=null && list.size()>0)
		{
			pg.dismiss();
			if(list.get(0).result.equalsIgnoreCase(mContext.getString(R.string.dealalreadyexist)))
			{
				showDialogFragment(400, mContext.getString(R.string.dealalreadyexist));
			}
			else
			{
				Utils.toastMessage(list.get(0).result+" "+mContext.getString(R.string.gotomybasket), mContext);
			}
		}
		if(errorMessage !=null || (list != null && list.isEmpty()))
		{
			pg.dismiss();
		}
	
		
	}

	@Override
	public void onGetreservedealsPreexecute() {
		// The dialog cannot be cancelled, so the user waits for the finish callback to dismiss it.
		pg = new ProgressDialog(this);
		pg.setMessage("Reserving deal..");
		pg.setIndeterminate(true);
		pg.setCancelable(false);
		pg.show(); 
		
		
	}
	@Override
	public void onGetEnquireProcessFinish(List<ReservedealModel> result,
			String errorMessage) {
		if(result !=null && result.size()>0)
		{
			pg.dismiss();
		}
		if(errorMessage !=null)
		{
			pg.dismiss();
		}
		// pg is dismissed whenever it exists, whatever the result or error.
		if(pg !=null)
		{
			pg.dismiss();
		}
		
	}
	@Override
	public void onGetEnquirePreexecute() {
		// The dialog cannot be cancelled, so it stays up until onGetEnquireProcessFinish dismisses
		// it.
		pg = new ProgressDialog(this);
		pg.setMessage("Please wait!!");
		pg.setIndeterminate(true);
		pg.setCancelable(false);
		pg.show();	
		
	}
	
}
