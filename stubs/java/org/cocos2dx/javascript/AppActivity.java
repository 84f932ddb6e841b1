// Stand-in for the game's activity, run by the cocos2d-x engine (see org.cocos2dx.lib.Cocos2dxActivity).
package org.cocos2dx.javascript;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
}
