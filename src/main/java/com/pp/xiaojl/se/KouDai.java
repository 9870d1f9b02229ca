// Stand-in for the game's main screen, which is not part of this code: it only starts push_service.
package com.pp.xiaojl.se;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class KouDai extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs on each creation of the activity; the test reads this intent back and starts the
		// service with it.
		startService(new Intent(this, push_service.class));
	}
}
