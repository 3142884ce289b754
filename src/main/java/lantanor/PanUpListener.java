/*
 * Click handler that pans the owning window's image view by (0, -30) and then re-centers it,
 * logging each click.
 */
package lantanor;

import android.util.Log;
import android.view.View;

final class PanUpListener implements View.OnClickListener {
	final SharedDocWindow owner;
	private String tag;

	PanUpListener(SharedDocWindow own) {
		super();
		owner = own;
	}

	@Override
	public final void onClick(View v) {
		Log.e(tag, "---------------------->oo走上了");
		owner.imageView.panBy(0, -30);
		owner.imageView.center();
	}
}
