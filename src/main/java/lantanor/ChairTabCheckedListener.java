/*
 * Handles the chair tab, one of the settings screen's three radio tabs, by switching which group
 * of settings panels is visible. It reads only isChecked, ignores buttonView and changes only
 * fields of the activity.
 */
package lantanor;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

final class ChairTabCheckedListener implements OnCheckedChangeListener {

                        final ConfRoomActivity activity;

                        ChairTabCheckedListener(ConfRoomActivity confRoomActivity) {
                                this.activity = confRoomActivity;
                        }

                        @Override
                        public final void onCheckedChanged(CompoundButton buttonView,
                                        boolean isChecked) {
                                // Acts only when checked. Tab 2 shows panels 07 and 08 and hides
                                // 01 to 06. settingTabIndex records the visible group: 0 for
                                // common, 1 for media and 2 for chair. The panel sets of the three
                                // listeners must stay disjoint.
                                if (isChecked) {
                                        // Every checked listener sets all eight panels, not just
                                        // its own, so the outcome depends only on which tab was
                                        // checked last and not on the order of the uncheck and
                                        // check callbacks.
                                        activity.settingTabIndex = 2;
                                        activity.linearLayout01.setVisibility(View.GONE);
                                        activity.linearLayout02.setVisibility(View.GONE);
                                        activity.linearLayout03.setVisibility(View.GONE);
                                        activity.linearLayout04.setVisibility(View.GONE);
                                        activity.linearLayout05.setVisibility(View.GONE);
                                        activity.linearLayout06.setVisibility(View.GONE);
                                        activity.linearLayout07.setVisibility(View.VISIBLE);
                                        activity.linearLayout08.setVisibility(View.VISIBLE);
                                }
                        }
}
