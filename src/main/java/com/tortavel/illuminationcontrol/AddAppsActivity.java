/*
 * Shows a tappable row for each installed non-system app, except this app and the default apps,
 * and lets the user mark rows to add them to or remove them from mUserApps. onCreate inflates the
 * layout, creates mUserApps and calls loadAppList. loadAppList posts the row building to a Handler
 * with a 100 ms delay. There the installed apps are sorted by label with ApplicationInfoComparer
 * and filtered, and each remaining app becomes an AppItem; items already in mUserApps start
 * checked. Tapping a row or its image toggles it through setChecked, which swaps the image and
 * updates mUserApps at once.
 */
package com.tortavel.illuminationcontrol;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;

public class AddAppsActivity extends Activity {
    
    View mAddAppsView;
    LinearLayout mLayout;

    /**
     * Shared by every AppItem: loadAppList reads it to pre-check rows, and setChecked writes each
     * toggle to it.
     */
    UserApps mUserApps;
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        mAddAppsView = inflater.inflate(R.layout.add_apps, null);
        
        setContentView(mAddAppsView);
        
        // Container that the posted runnable fills with one AppItem per listed app, in sorted
        // order.
        mLayout = (LinearLayout) mAddAppsView.findViewById(R.id.AddAppLayout);
        mUserApps = new UserApps(this);
        
        Toast.makeText(this, R.string.LoadingApps, Toast.LENGTH_SHORT).show();
        loadAppList();
    }
    
    private void loadAppList() {

        final PackageManager pm = getPackageManager();
        // The list is fetched right away, but the sorting, filtering and row building happen later
        // inside the runnable.
        final List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        
        Handler handler = new Handler();
        // The Handler is created in onCreate on the UI thread, so the runnable runs on that same
        // thread after 100 ms; onCreate can return first, letting the layout and toast appear
        // before the rows are built.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Sorts in place by label with case ignored, so "browser" comes before "Camera".
                Collections.sort(packages, new ApplicationInfoComparer());
                
                for (ApplicationInfo packageInfo : packages) {
                    
                    // Skip system apps and this app itself
                    if( (packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ||
                            packageInfo.packageName.equals(getPackageName())) {
                    	continue;
                    }
                    
                    // Packages that IlluminationControlActivity lists as default apps get no row.
                    if(appIsDefaultApp(packageInfo.packageName)) {
                    	continue;
                    }
                    
                    AppItem app = new AppItem(AddAppsActivity.this,
                            pm.getApplicationLabel(packageInfo).toString(), packageInfo.packageName);

                    // Pre-checking goes through setChecked, so it also calls mUserApps.add for a
                    // package that is already there.
                    if( mUserApps.containsApp(packageInfo.packageName)){
                        app.setChecked(true);
                    }
                    
                    mLayout.addView( app );
                }
            }
        }, 100);
    }
    
    /**
     * Linear scan comparing packageId exactly with the given name; it returns true at the first
     * match and false for an empty list.
     */
    private static boolean appIsDefaultApp(String packageName) {

        ArrayList<AppNotificationData> defaultApps = IlluminationControlActivity.getDefaultApps();

        ListIterator<AppNotificationData> listIt = defaultApps.listIterator();
        while( listIt.hasNext()) {
            AppNotificationData app = listIt.next();
            if(packageName.equals(app.packageId)) {
            	return true;
            }        	
        }
        return false;
    }
    
    /**
     * One row: a bold white label on the left and a check image on the right, with mChecked
     * tracking the current state.
     */
    class AppItem extends LinearLayout implements View.OnClickListener{

        Context mContext;
        boolean mChecked = false;
        String mPackageName;
        String mDisplayName;
        
        AppItem(Context context, String display_name, String package_name) {
            super(context);
            mContext = context;
            
            mPackageName = package_name;
            mDisplayName = display_name;
            
            TextView title = new TextView(context);
            title.setText(display_name);
            
            this.setVerticalGravity(Gravity.CENTER_VERTICAL);
            this.setHorizontalGravity(Gravity.LEFT);
            this.setOrientation( LinearLayout.HORIZONTAL );
            this.setBackgroundColor(Color.BLACK);
            this.setOnClickListener(this);

            title.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            title.setTextColor(Color.WHITE);
            title.setTextSize(20);
            this.addView(title);
            
            // Add image after text to make it appear to the right in LinearLayout.
            mCheckBoxImage = new ImageView(mContext);
            mCheckBoxImage.setImageResource(R.drawable.ok_gray);
            // The image gets the same listener as the row, so a tap on either toggles the item.
            mCheckBoxImage.setOnClickListener(this);
            
            // LinearLayout does not support gravity in orientation HORIZONTAL.
            // Add a RelativeLayout to be able to align the image to the right.
            RelativeLayout imageContainer = new RelativeLayout(context);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT);
			// The 5 px right margin keeps the image off the row's right edge.
			layoutParams.setMargins(0, 0, 5, 0);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			imageContainer.addView(mCheckBoxImage, layoutParams);
			this.addView(imageContainer);
        }
        
        ImageView mCheckBoxImage;    
        
        /**
         * Changes the image and mUserApps together: true shows ok_white and adds the package and
         * label, false shows ok_gray and removes the package.
         */
        public void setChecked(boolean checked) {
        	mChecked = checked;
        	if (mChecked) {
        		mCheckBoxImage.setImageResource(R.drawable.ok_white);
        		mUserApps.add(mPackageName, mDisplayName);
        	}
        	else {
        		mCheckBoxImage.setImageResource(R.drawable.ok_gray);
        		mUserApps.remove(mPackageName);
        	}
        }

		@Override
		public void onClick(View v) {
			setChecked(!mChecked);			
		}
    }
    
    public class ApplicationInfoComparer implements Comparator<ApplicationInfo> {
        @Override
        public int compare(ApplicationInfo x, ApplicationInfo y)
        {
            PackageManager pm = getPackageManager();
            
            // A null x returns 1 and a null y returns -1, so nulls sort after all apps; if both
            // are null, the x test wins and 1 is returned.
            if (x == null) {
                return 1;
            }
            else if(y == null) {
                return -1;
            }
        
            // Labels are looked up from PackageManager on every comparison and are not cached.
            String xString = pm.getApplicationLabel(x).toString();
            String yString = pm.getApplicationLabel(y).toString();
            return xString.compareToIgnoreCase(yString);
        }
    }
}
