/*
 * Turns a list of friends into a letter-sectioned contact list. setData derives each friend's
 * display name, initial letter and lowercase pinyin key. It sorts by letter with "#" last, then by
 * pinyin. It then records the letters in order (sections) and the first row of each
 * (sectionStart). getView uses these arrays to show a letter header only on a section's first row,
 * and the SectionIndexer methods use them for fast-scroll jumps. The arrays are replaced together
 * in setData and must stay parallel.
 */
package com.fentevio.songsong.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.fentevio.songsong.R;
import com.fentevio.songsong.entity.FriendBean;
import com.fentevio.songsong.utility.HanziToPinyin;
import com.fentevio.songsong.utility.ImageLoaderUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 好友列表（ease_row_contact）：按名字拼音首字母分组排序，每组第一行显示字母头，
 * 实现 SectionIndexer 供 ListView 快速滚动按字母定位
 */
public class ContactAdapter extends BaseAdapter implements SectionIndexer {

	private Context context;
	private LayoutInflater mInflater;
	private List<FriendBean> list = new ArrayList<FriendBean>();
	/**
	 * sections[i] is a letter and sectionStart[i] the list position of its first friend; both are
	 * rebuilt only in setData.
	 */
	private String[] sections = new String[0];
	private int[] sectionStart = new int[0];

	public ContactAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * 显示名：备注 → 通讯录名 → 送送昵称 → "送送用户"（与 StrangerDetailActivity 一致）
	 */
	public static String getDisplayName(FriendBean bean) {
		// Falls back in order: FNickname, then fName, then fSsNickname, then a fixed placeholder;
		// empty strings count as missing, so the result is never empty.
		String name = TextUtils.isEmpty(bean.getFNickname()) ? bean.getfName() : bean.getFNickname();
		if (TextUtils.isEmpty(name)) {
			name = bean.getfSsNickname();
		}
		if (TextUtils.isEmpty(name)) {
			name = "送送用户";
		}
		return name;
	}

	/**
	 * 设置数据：计算每人的首字母后按字母（# 在最后）、再按全拼排序
	 */
	public void setData(List<FriendBean> data) {
		List<FriendBean> sorted = new ArrayList<FriendBean>();
		final Map<FriendBean, String> sortKeys = new HashMap<FriendBean, String>();
		if (data != null) {
			for (FriendBean bean : data) {
				// Null entries are dropped, so the sorted list can be shorter than the input.
				if (bean == null) {
					continue;
				}
				String name = getDisplayName(bean);
				try {
					FriendBean.setUserInitialLetter(name, bean);
				} catch (RuntimeException e) {
					// 首字转不出拼音（如表情符号）时归入 #
					bean.setInitialLetter("#");
				}
				// The pinyin key orders friends that share an initial letter; it lives only for
				// this sort.
				sortKeys.put(bean, toPinyin(name));
				sorted.add(bean);
			}
		}
		Collections.sort(sorted, new Comparator<FriendBean>() {
			@Override
			public int compare(FriendBean a, FriendBean b) {
				String la = a.getInitialLetter();
				String lb = b.getInitialLetter();
				// Different letters: "#" sorts after every other letter; otherwise letters compare
				// as plain strings.
				if (!la.equals(lb)) {
					if ("#".equals(la)) {
						return 1;
					}
					if ("#".equals(lb)) {
						return -1;
					}
					return la.compareTo(lb);
				}
				// Same letter: compare the lowercase pinyin keys, for example "lisi" before
				// "liwei".
				return sortKeys.get(a).compareTo(sortKeys.get(b));
			}
		});
		list = sorted;

		// One pass over the sorted list starts a new section whenever the letter changes; for
		// example A,A,B,# gives sections [A,B,#] and sectionStart [0,2,3].
		List<String> secs = new ArrayList<String>();
		List<Integer> starts = new ArrayList<Integer>();
		for (int i = 0; i < list.size(); i++) {
			String letter = list.get(i).getInitialLetter();
			if (secs.isEmpty() || !secs.get(secs.size() - 1).equals(letter)) {
				secs.add(letter);
				starts.add(i);
			}
		}
		sections = secs.toArray(new String[secs.size()]);
		sectionStart = new int[starts.size()];
		for (int i = 0; i < starts.size(); i++) {
			sectionStart[i] = starts.get(i);
		}
		notifyDataSetChanged();
	}

	/**
	 * Joins the target text of every token and drops tokens without one, then lowercases the
	 * result so case does not affect the order.
	 */
	private static String toPinyin(String name) {
		StringBuilder sb = new StringBuilder();
		for (HanziToPinyin.Token token : HanziToPinyin.getInstance().get(name)) {
			if (token.target != null) {
				sb.append(token.target);
			}
		}
		return sb.toString().toLowerCase();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public FriendBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes whenever setData reorders the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyView view;
		if (convertView == null) {
			view = new MyView();
			convertView = mInflater.inflate(R.layout.ease_row_contact, parent, false);
			view.header = (TextView) convertView.findViewById(R.id.header);
			view.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			view.name = (TextView) convertView.findViewById(R.id.name);
			view.signature = (TextView) convertView.findViewById(R.id.signature);
			convertView.setTag(view);
		} else {
			view = (MyView) convertView.getTag();
		}
		FriendBean bean = list.get(position);
		int section = getSectionForPosition(position);
		// Shows the header only on the first row of its section; with starts [0,2,3], position 2
		// maps to section 1 whose start is 2, so it gets a "B" header, while position 1 does not.
		if (section < sectionStart.length && sectionStart[section] == position) {
			view.header.setVisibility(View.VISIBLE);
			view.header.setText(bean.getInitialLetter());
		} else {
			view.header.setVisibility(View.GONE);
		}
		view.name.setText(getDisplayName(bean));
		// A positive fId marks a registered user and shows their mobile; any other value is a
		// contact who has not joined, shown with the invite text.
		if (bean.getFId() > 0) {
			view.signature.setText(bean.getFriendMobile() == null ? "" : bean.getFriendMobile());
		} else {
			// 通讯录里还不是送送用户的联系人
			view.signature.setText("未注册送送，点击邀请");
		}
		ImageLoaderUtility.displayFriendImage(context, bean.getFriendIcon(), view.avatar);
		return convertView;
	}

	@Override
	public Object[] getSections() {
		return sections;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// With no data, every section maps to position 0.
		if (sectionStart.length == 0) {
			return 0;
		}
		// Out-of-range section indexes are clamped: too large goes to the last section's start,
		// negative to the first.
		if (sectionIndex >= sectionStart.length) {
			return sectionStart[sectionStart.length - 1];
		}
		return sectionStart[Math.max(sectionIndex, 0)];
	}

	@Override
	public int getSectionForPosition(int position) {
		// Linear scan for the last section whose start is not after position; with starts [0,2,3],
		// position 1 gives 0 and position 5 gives 2. An empty adapter also returns 0.
		int section = 0;
		for (int i = 0; i < sectionStart.length; i++) {
			if (sectionStart[i] <= position) {
				section = i;
			} else {
				break;
			}
		}
		return section;
	}

	private class MyView {
		private TextView header;
		private ImageView avatar;
		private TextView name;
		private TextView signature;
	}
}
