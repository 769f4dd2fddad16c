/*
 * Shows the activity_finger_lock_check layout and has no logic of its own.
 */
package com.velsafen.pass.activity;

import android.app.Activity;
import android.os.Bundle;

import com.velsafen.pass.R;

public class FingerLockCheckActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finger_lock_check);

	}
}
