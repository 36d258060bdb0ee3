/*
 * An activity whose creation runs only the AppCompat base setup, setting no content view.
 */
package com.selrenix.androidskin;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android throws SuperNotCalledException if onCreate skips this call.
        super.onCreate(savedInstanceState);
    }
}
