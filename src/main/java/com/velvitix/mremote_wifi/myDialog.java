/*
 * Runs a two-level pick. ShowFirstList fills makers or TV codes; ItemClick either opens a maker's
 * code list, goes back, or turns a code row into an asset path held in RemotePath; the Test and
 * Set buttons post that path to the handler. ShowMakers tells ItemClick which level is shown, and
 * mList keeps the shown rows so a click position maps back to its label.
 */
package com.velvitix.mremote_wifi;

import RemoteList.CN_StbCodesList;
import RemoteList.CN_StbManufacturersList;
import RemoteList.DVDCodeList;
import RemoteList.DVDManList;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The Load Remote dialog. Page 2 lists the STB makers, then the chosen maker's codes; page 3 does
 * the same for DVD; other pages list the TV codes 0 to 439. The chosen code's asset path, e.g.
 * "STB/95.remote" for "2095", goes to the handler in "strIndex" with Test or Set.
 */
public class myDialog {
	final int SelectRemote_TestMsg = 0x10;
	final int SelectRemote_SetMsg = 0x11;
	private Handler MremoteHandler;
	private int CurentPage;
	private Dialog mDialog;
	private ListView mListView;
	private TextView mSelected;
	private List<HashMap<String, Object>> mList;
	private boolean ShowMakers = false;
	/**
	 * Stays null until a code row is picked, so Test and Set do nothing before then; it keeps the
	 * last pick across list changes.
	 */
	private String RemotePath = null;

	public myDialog(Context context, Display display, int Page, Handler handler) {
		MremoteHandler = handler;
		CurentPage = Page;
		mDialog = new Dialog(context);
		mDialog.setTitle(R.string.LoadRemote);
		mDialog.setContentView(R.layout.select_remote);
		mSelected = (TextView) mDialog.findViewById(R.id.SelectedRemote);
		mListView = (ListView) mDialog.findViewById(R.id.RemoteList);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ItemClick(position);
			}
		});
		((Button) mDialog.findViewById(R.id.RemoteTest)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SendPath(SelectRemote_TestMsg);
			}
		});
		((Button) mDialog.findViewById(R.id.RemoteSet)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SendPath(SelectRemote_SetMsg);
			}
		});
		ShowFirstList();
		mDialog.show();
		// Sized after show, to 9/10 of the display's width and 8/10 of its height.
		mDialog.getWindow().setLayout(display.getWidth() * 9 / 10, display.getHeight() * 8 / 10);
	}

	/**
	 * The maker names for STB and DVD, else the TV code numbers.
	 */
	private void ShowFirstList() {
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		ShowMakers = (CurentPage == 2) || (CurentPage == 3);
		String[] Names = (CurentPage == 2) ? new CN_StbManufacturersList().Cn_StbMenufactureList
				: new DVDManList().DVDManTable;
		// A TV row i is labelled with i itself, so row 7 later becomes "TV/7.remote".
		for (int i = 0; i < (ShowMakers ? Names.length : 440); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("list_priority_img", R.drawable.priority_important);
			map.put("list_priority_value", ShowMakers ? Names[i] : Integer.toString(i));
			list.add(map);
		}
		ShowList(list);
	}

	private void ShowList(List<HashMap<String, Object>> list) {
		mList = list;
		mListView.setAdapter(new SimpleAdapter(mDialog.getContext(), list, R.layout.remote_list_item,
				new String[] { "list_priority_img", "list_priority_value" },
				new int[] { R.id.list_priority_img, R.id.list_priority_value }));
	}

	/**
	 * A maker opens its codes; a code list's first row is the maker's label and goes back.
	 */
	private void ItemClick(int position) {
		// At the maker level, position is the maker's index; the flag is cleared first so the next
		// click is read as a code row.
		if (ShowMakers) {
			ShowMakers = false;
			ShowList((CurentPage == 2) ? new CN_StbCodesList().GetStbCodeList(position)
					: new DVDCodeList().GetDVDCodeList(position));
			return;
		}
		String Value = (String) mList.get(position).get("list_priority_value");
		// Any page but 2 and 3 takes the TV branch, page 4 included.
		if (CurentPage == 2 || CurentPage == 3) {
			if (position == 0) {
				ShowFirstList();
				return;
			}
			// The first digit is the list's prefix ("2" STB, "1" DVD), the rest the code.
			Value = Integer.toString(Integer.parseInt(Value.substring(1)));
		}
		// For DVD row "1000", the stripped "000" parses to 0, so the path is "DVD/0.remote";
		// leading zeros never reach the file name.
		RemotePath = ((CurentPage == 2) ? "STB/" : (CurentPage == 3) ? "DVD/" : "TV/") + Value + ".remote";
		mSelected.setText(RemotePath);
	}

	private void SendPath(int what) {
		if (RemotePath == null)
			return;
		Message message = new Message();
		message.what = what;
		Bundle bundle = new Bundle();
		bundle.putString("strIndex", RemotePath);
		message.setData(bundle);
		MremoteHandler.sendMessage(message);
		// Test leaves the dialog open for another try; only Set closes it.
		if (what == SelectRemote_SetMsg)
			mDialog.dismiss();
	}
}
