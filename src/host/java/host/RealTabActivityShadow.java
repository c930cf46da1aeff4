/*
 * Routes TabActivity's getTabHost and getTabWidget to the framework's own methods, so they return
 * the widgets of the activity's layout. The reflector's @Direct methods run TabActivity's code
 * past this shadow; without them the call would come back here.
 */
package host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.TabActivity;
import android.widget.TabHost;
import android.widget.TabWidget;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host part: Robolectric's own TabActivity shadow hands out a new, empty TabHost. This one lets
 * the real TabActivity find the TabHost of its layout, as a device does.
 */
@Implements(TabActivity.class)
public class RealTabActivityShadow extends ShadowActivityGroup {

	@RealObject
	private TabActivity realTabActivity;

	@Implementation
	protected TabHost getTabHost() {
		return reflector(TabActivityReflector.class, realTabActivity).getTabHost();
	}

	@Implementation
	protected TabWidget getTabWidget() {
		return reflector(TabActivityReflector.class, realTabActivity).getTabWidget();
	}

	@ForType(TabActivity.class)
	interface TabActivityReflector {
		@Direct
		TabHost getTabHost();

		@Direct
		TabWidget getTabWidget();
	}
}
