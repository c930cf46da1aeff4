package com.selvetor.autoshow.activity;

import android.widget.ListView;
import android.widget.ListAdapter;

import com.selvetor.autoshow.AppTest;
import com.selvetor.autoshow.AutoShow;
import com.selvetor.autoshow.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import host.StartRun;

public class T1ProbeTest extends AppTest {
	@Test
	public void probe() throws Exception {
		long t0 = System.currentTimeMillis();
		int before = server.log().size();
		MainScreenListActivity news = Robolectric.buildActivity(MainScreenListActivity.class).setup().get();
		ListView list = (ListView) news.findViewById(R.id.list_view);
		long[] stable = {0, -1};
		idleUntil(() -> {
			int c = list.getAdapter().getCount();
			if (c != stable[1]) { stable[0] = System.currentTimeMillis(); stable[1] = c; }
			return c > 0 && System.currentTimeMillis() - stable[0] > 4000;
		});
		System.out.println("T1 took " + (System.currentTimeMillis() - t0));
		for (String l : server.log().subList(before, server.log().size())) System.out.println("T1LOG " + l);
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			System.out.println("T1ROW " + i + " " + a.getItemViewType(i) + " " + StartRun.texts(a.getView(i, null, list)));
		}
	}
}
