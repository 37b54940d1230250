/*
 * Base activity whose finish plays the pull_in_left and push_out_right animations, set right after
 * super.finish so that they apply to this close.
 */
package com.ixsavex.itendry;

import android.support.v7.app.AppCompatActivity;

import com.ixsavex.itendry.normal.R;

public class BaseAppCompatActivity extends AppCompatActivity
{
    @Override
    public void finish(){
        super.finish();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
