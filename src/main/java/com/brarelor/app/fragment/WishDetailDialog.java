/*
 * Builds the comment input over WishDetailActivity. The hint names the user being replied to, or
 * prompts for a plain comment when related_name is null. On Send, blank text is refused with a
 * toast. Otherwise the activity's sendComment gets the trimmed text and related_uid, the soft
 * keyboard is hidden, and the fragment removes itself.
 */
package com.brarelor.app.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.brarelor.app.R;
import com.brarelor.app.activity.WishDetailActivity;
import com.brarelor.app.widget.AppToast;

/**
 * The comment box of WishDetailActivity, a framework fragment laid over the screen: Back
 * (WishDetailKeyListener) removes it, Send hands the text to the activity. Arguments "related_uid"
 * and "related_name" make it a reply to that user.
 */
public class WishDetailDialog extends Fragment implements View.OnClickListener {

	private EditText contentEdit;

	/**
	 * Pass nulls for a plain comment: the hint becomes 说点什么 and sendComment receives a null
	 * related uid.
	 */
	public static WishDetailDialog newInstance(String relatedUid, String relatedName) {
		WishDetailDialog dialog = new WishDetailDialog();
		Bundle args = new Bundle();
		args.putString("related_uid", relatedUid);
		args.putString("related_name", relatedName);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.wish_detail_dialog, container, false);
		contentEdit = (EditText) view.findViewById(R.id.comment_content);
		String name = getArguments().getString("related_name");
		contentEdit.setHint(name != null ? "回复 " + name : "说点什么");
		WishDetailKeyListener keyListener = new WishDetailKeyListener(this);
		contentEdit.setOnKeyListener(keyListener);
		view.findViewById(R.id.add_comment).setOnClickListener(this);
		// Focus goes to the box at once so the user can start typing.
		contentEdit.requestFocus();
		return view;
	}

	@Override
	public void onClick(View v) {
		String content = contentEdit.getText().toString().trim();
		if (content.length() == 0) {
			AppToast.makeText("请输入评论内容");
			return;
		}
		((WishDetailActivity) getActivity()).sendComment(content, getArguments().getString("related_uid"));
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden before the removal is committed, while contentEdit is still
		// attached and has a window token.
		imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
		getFragmentManager().beginTransaction().remove(this).commit();
	}
}
