// Stand-in for the game engine's activity (not the engine): a plain Activity that YZKEnter extends.
package org.cocos2dx.javascript;

import android.app.Activity;

public class AppActivity extends Activity {
}
