/*
 * Shows a progress layout that can only be dismissed through its close image: a click on the image
 * finishes the activity, and the back key is swallowed.
 */
package com.velsafen.pass.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.velsafen.pass.R;

public class PrigressDialogActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prigress_dialog);

        ImageView proDialogAct_close = (ImageView)findViewById(R.id.proDialogAct_close);
        proDialogAct_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Returning true consumes the back key so it cannot finish the activity; every other key
        // takes the default path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
