/*
 * Adds two parameters to a CustomDoubleClickSpec and reads what generateParameters produces for
 * two requests in a row.
 */
package com.selvetor.autoshow.util;

import static org.junit.Assert.assertEquals;

import com.google.ads.AdSpec;
import com.selvetor.autoshow.AppTest;
import com.selvetor.autoshow.AutoShow;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** CustomDoubleClickSpec's extra ad parameters come before the ones the DoubleClick spec makes. */
public class CustomDoubleClickSpecTest extends AppTest {

	@Test
	public void extraParametersGoWithTheSpecsOwn() {
		CustomDoubleClickSpec spec = new CustomDoubleClickSpec("autoshow-banner");
		spec.addParameter(new AdSpec.Parameter("section", "news"));
		spec.addParameter(new AdSpec.Parameter("hall", "C"));
		// every ad request carries them once
		for (int request = 1; request <= 2; request++) {
			List<String> sent = new ArrayList<String>();
			for (AdSpec.Parameter parameter : spec.generateParameters(AutoShow.app)) {
				sent.add(parameter.getName() + "=" + parameter.getValue());
			}
			// The added parameters come first, in the order they were added, then k with the name
			// given to the constructor and app with the package. The second call gives the same
			// list, so nothing piles up between requests.
			assertEquals("[section=news, hall=C, k=autoshow-banner, app=com.selvetor.capitalinsight]", sent.toString());
		}
	}
}
