/*
 * Shows the help text in a scrollable view. onCreate inflates the help layout, renders the
 * HelpText string resource as HTML into HelpTextView, and attaches a scrolling movement method.
 */
package com.tortavel.illuminationcontrol;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class HelpActivity extends Activity 
{
    View mHelpView;
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mHelpView = inflater.inflate(R.layout.help, null);
        setContentView(mHelpView);       
        
        TextView tv = (TextView)findViewById(R.id.HelpTextView);
        // Html.fromHtml turns the markup in the string resource into styled text before it is
        // displayed.
        tv.setText(Html.fromHtml(getString(R.string.HelpText)));
        // Lets the TextView scroll through its own content.
        tv.setMovementMethod(new ScrollingMovementMethod());
    }
    
}
