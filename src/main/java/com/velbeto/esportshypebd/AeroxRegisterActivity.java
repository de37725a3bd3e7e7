/*
 * Sets the aerox_register layout as its content when created, with no other behavior.
 */
package com.velbeto.esportshypebd;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class AeroxRegisterActivity extends AppCompatActivity {
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.aerox_register);
	}
}
