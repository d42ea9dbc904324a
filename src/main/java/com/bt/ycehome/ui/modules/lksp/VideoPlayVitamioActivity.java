/*
 * Declares an activity with no members of its own, so it behaves exactly as BaseActivity does.
 */
package com.bt.ycehome.ui.modules.lksp;

import com.bt.ycehome.ui.base.activity.BaseActivity;

public class VideoPlayVitamioActivity extends BaseActivity {
}
