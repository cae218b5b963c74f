/*
 * Shows the about screen by inflating its layout when the activity is created. The class
 * implements the click listener interface, but its handler is empty.
 */
package com.welmenex.irib;

import android.os.Bundle;
import android.view.View;

import ir.base.BaseActivity;

public class AboutActivity extends BaseActivity implements View.OnClickListener
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_about);
    }
    
    @Override
    public void onClick(View view) {
        
    }
}
