/*
 * Picture-adding screen that only runs the base activity setup and sets no layout.
 */
package com.velsafen.pass.activity;

import android.os.Bundle;

/**
 * 添加图片Activity
 */
public class AddPicActivity extends IActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
