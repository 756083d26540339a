/*
 * An activity screen that only runs the base class creation and sets no layout of its own.
 */
package com.fentevio.songsong.mutilmedia;

import android.os.Bundle;

import com.fentevio.songsong.base.BaseActivity;

public class ShowPhotoActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
}
