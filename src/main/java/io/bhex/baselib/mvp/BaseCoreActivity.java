package io.bhex.baselib.mvp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Root of the app's activities: knows whether it is still alive for late answers.
 */
public class BaseCoreActivity extends AppCompatActivity {
    private boolean mAlive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAlive = true;
    }

    @Override
    protected void onDestroy() {
        mAlive = false;
        super.onDestroy();
    }

    public boolean isAlive() {
        return mAlive && !isFinishing();
    }
}
