/*
 * Shows a title-less dialog built from technicien_layout and exposes its mode toggle button as the
 * public field yes.
 */
package com.telneria.ristv;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.widget.ToggleButton;

public class TechnicienDialogClass extends Dialog implements DialogInterface.OnClickListener 
{

		    public Activity c;
		    public Dialog d;
		    private SharedPreferences sp;
		    public ToggleButton yes, no;

		    /**
		     * Opens the same rosarisharedpref store that ServiceDetailActivity reads.
		     */
		    public TechnicienDialogClass(Activity a) {
		        super(a);
		        sp=a.getSharedPreferences("rosarisharedpref",Context.MODE_PRIVATE);
		        this.c = a;
		    }

		    @Override
		    protected void onCreate(Bundle savedInstanceState) 
		    {
		        super.onCreate(savedInstanceState);
		        // requestWindowFeature has to run before setContentView, or the platform throws.
		        requestWindowFeature(Window.FEATURE_NO_TITLE);
		        setContentView(R.layout.technicien_layout);
		        yes =(ToggleButton) findViewById(R.id.technicienmodetoggle);
		        
		        
		    }

		    @Override
		    public void onClick(DialogInterface dialog, int which) 
		    {
		    	
		    }
}
