/*
 * Shows one wish passed in the intent as a list header, its comments as list rows with a "more"
 * footer, and action buttons that depend on whether the signed-in user wrote the wish. Every
 * server call runs in a WishTask whose first parameter picks the request; onPostExecute then
 * updates the wish's counters and the comment list locally rather than reloading the wish.
 * Comments come in pages of PAGE_SIZE, with page holding the last page shown. Any successful
 * change other than a load marks the result RESULT_OK, so the caller can refresh.
 */
package com.brarelor.app.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brarelor.app.MainActivity;
import com.brarelor.app.MyBasicActivity;
import com.brarelor.app.R;
import com.brarelor.app.adapter.CommentAdapter;
import com.brarelor.app.api.SWDataProvider;
import com.brarelor.app.data.ApiService;
import com.brarelor.app.fragment.WishDetailDialog;
import com.brarelor.app.model.Comment;
import com.brarelor.app.model.Photo;
import com.brarelor.app.model.SWArray;
import com.brarelor.app.model.Wish;
import com.brarelor.app.util.Utility;
import com.brarelor.app.widget.AppToast;
import com.brarelor.app.widget.ConfirmDialog;

import java.util.ArrayList;

/**
 * A wish's detail (extra "wish", a model.Wish): the wish with its photos, then its comments, page
 * by page. Others attend and comment; the wisher comments, closes or deletes it. Tapping a
 * comment replies to its writer. The result is RESULT_OK once anything changed on the server.
 */
public class WishDetailActivity extends MyBasicActivity implements View.OnClickListener {

	private static final int PAGE_SIZE = 20;
	private static final int LOAD = 1, MORE = 2, ATTEND = 3, COMMENT = 4, CLOSE = 5, DELETE = 6, REMOVE_COMMENT = 7;

	private Wish wish;
	private boolean mine, attended;
	private ListView listView;
	private Button moreButton;
	private TextView statusText, numText;
	private Button attendButton, commentButton, closeButton, deleteButton;
	private final ArrayList<Comment> comments = new ArrayList<Comment>();
	private CommentAdapter adapter;
	/**
	 * Last comment page merged into comments; a MORE request asks for page + 1 and advances this
	 * only after it succeeds.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wish = (Wish) getIntent().getSerializableExtra("wish");
		// Without a wish nothing can be shown, so the screen closes before inflating the layout.
		if (wish == null) {
			finish();
			return;
		}
		setContentView(R.layout.activity_wish_detail);
		getToolBarHelper().setTitle("愿望详情");
		getToolBarHelper().showAsUpEnable(true);
		// A missing wish uid counts as someone else's wish.
		mine = wish.uid != null && wish.uid.equals(ApiService._uid());

		listView = (ListView) findViewById(R.id.listView);
		View header = getLayoutInflater().inflate(R.layout.wish_detail_header, listView, false);
		bindWish(header);
		// Header and footer are added with no data and not selectable, so the item click below
		// sees no Comment for them.
		listView.addHeaderView(header, null, false);
		moreButton = new Button(this);
		moreButton.setText("更多评论");
		moreButton.setOnClickListener(this);
		// Hidden until a loaded page comes back full.
		moreButton.setVisibility(View.GONE);
		listView.addFooterView(moreButton, null, false);
		adapter = new CommentAdapter(this, comments, this, wish.uid);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				// The instanceof check skips the header and footer rows; tapping one's own comment
				// does nothing, while any other opens a reply to its writer.
				if (item instanceof Comment) {
					Comment comment = (Comment) item;
					if (!comment.uid.equals(ApiService._uid())) {
						showCommentBox(comment.uid, comment.creator != null ? comment.creator.nickname : null);
					}
				}
			}
		});

		attendButton = (Button) findViewById(R.id.attend_btn);
		commentButton = (Button) findViewById(R.id.commentbtn);
		closeButton = (Button) findViewById(R.id.close_btn);
		deleteButton = (Button) findViewById(R.id.delete_btn);
		attendButton.setOnClickListener(this);
		commentButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		// The wisher can close or delete but not attend; others can only attend.
		attendButton.setVisibility(mine ? View.GONE : View.VISIBLE);
		closeButton.setVisibility(mine ? View.VISIBLE : View.GONE);
		deleteButton.setVisibility(mine ? View.VISIBLE : View.GONE);
		showStatus();

		new WishTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, LOAD);
	}

	private void bindWish(View header) {
		ImageView avatar = (ImageView) header.findViewById(R.id.avatar);
		TextView name = (TextView) header.findViewById(R.id.name);
		if (wish.creator != null) {
			MainActivity._fb().configLoadingImage(R.drawable.default_circle);
			MainActivity._fb().display_circle(avatar, wish.creator.avatar);
			name.setText(wish.creator.nickname);
			avatar.setOnClickListener(this);
		}
		String time = Utility.timestamp2Date(wish.create_time);
		if (wish.distance != null) {
			time = time + "  " + wish.distance;
		}
		((TextView) header.findViewById(R.id.time)).setText(time);
		((TextView) header.findViewById(R.id.description)).setText(wish.description);
		TextView poi = (TextView) header.findViewById(R.id.poi_name);
		poi.setText(wish.poi_name);
		poi.setVisibility(empty(wish.poi_name) ? View.GONE : View.VISIBLE);
		TextView weixin = (TextView) header.findViewById(R.id.weixin);
		weixin.setText("微信：" + wish.weixin);
		weixin.setVisibility(empty(wish.weixin) ? View.GONE : View.VISIBLE);
		statusText = (TextView) header.findViewById(R.id.status);
		numText = (TextView) header.findViewById(R.id.num);

		LinearLayout photos = (LinearLayout) header.findViewById(R.id.photo_layout);
		// Photo height is 200 dp in pixels: at density 2.0 that is 400 px, each photo full width
		// and center-cropped.
		int height = (int) (200 * getResources().getDisplayMetrics().density);
		MainActivity._fb().configLoadingImage(R.drawable.default_avatar);
		for (Photo photo : wish.photo_list) {
			ImageView image = new ImageView(this);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			photos.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
			// The medium picture is used when there is one, else the full one.
			MainActivity._fb().display(image, photo.pic_m != null ? photo.pic_m : photo.pic);
		}
	}

	private static boolean empty(String s) {
		return s == null || s.length() == 0;
	}

	private boolean isOpen() {
		// Only a status of "1" counts as open; anything else, null included, reads as closed.
		return "1".equals(wish.wish_status);
	}

	/** The status label, the counts and which actions an open or closed wish still offers. */
	private void showStatus() {
		statusText.setText(isOpen() ? "进行中" : "已关闭");
		numText.setText("浏览 " + wish.view_num + "  评论 " + wish.comment_num + "  参加 " + wish.attend_num);
		// Attending needs an open wish not yet attended in this screen; closing needs an open
		// wish.
		attendButton.setEnabled(isOpen() && !attended);
		closeButton.setEnabled(isOpen());
	}

	/** Opens the comment box; a uid replies to that user. */
	private void showCommentBox(String relatedUid, String relatedName) {
		// Replacing in the comment container keeps at most one comment box, the latest target
		// replacing any earlier one.
		getFragmentManager().beginTransaction()
				.replace(R.id.commentview, WishDetailDialog.newInstance(relatedUid, relatedName)).commit();
	}

	/** Sends a comment typed in WishDetailDialog. */
	public void sendComment(String content, String relatedUid) {
		new WishTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, COMMENT, content, relatedUid);
	}

	@Override
	public void onClick(View v) {
		if (v == moreButton) {
			// Disabled until the request ends, so repeated taps cannot fetch the same page twice;
			// onPostExecute enables it again for every outcome.
			moreButton.setEnabled(false);
			new WishTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, MORE);
			return;
		}
		switch (v.getId()) {
		case R.id.avatar:
			// The wisher's avatar carries no tag; a comment row's avatar carries its writer's uid.
			String uid = v.getTag() != null ? v.getTag().toString() : wish.uid;
			if (!uid.equals(ApiService._uid())) {
				Intent intent = new Intent(this, H6ProfileActivity.class);
				intent.putExtra("uid", uid);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
			break;
		case R.id.kill:
			final Comment comment = (Comment) v.getTag();
			// Unless the delete button is marked selected, a user may remove only comments they
			// wrote; otherwise a toast refuses.
			if (!v.isSelected() && !comment.uid.equals(ApiService._uid())) {
				AppToast.makeText("只能删除自己愿望下的评论");
				break;
			}
			final ConfirmDialog removeDialog = new ConfirmDialog(this);
			removeDialog.setMessage("删除这条评论？");
			removeDialog.btnLeft("删除", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					new WishTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, REMOVE_COMMENT, comment);
				}
			});
			removeDialog.btnRight("取消", null);
			removeDialog.show();
			break;
		case R.id.attend_btn:
			new WishTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ATTEND);
			break;
		case R.id.commentbtn:
			showCommentBox(null, null);
			break;
		case R.id.close_btn:
			// Closing and deleting both go through a confirm dialog that starts the request only
			// on 确定.
			confirm("关闭后其他人不能再参加，确定关闭？", CLOSE);
			break;
		case R.id.delete_btn:
			confirm("确定删除这个愿望？", DELETE);
			break;
		default:
			break;
		}
	}

	private void confirm(String message, final int type) {
		ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setMessage(message);
		dialog.btnLeft("确定", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				new WishTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, type);
			}
		});
		dialog.btnRight("取消", null);
		dialog.show();
	}

	/** Runs one request (LOAD, MORE, ATTEND, COMMENT, CLOSE, DELETE, REMOVE_COMMENT) off the main thread. */
	private class WishTask extends AsyncTask<Object, Void, Boolean> {
		/**
		 * Set in doInBackground and read in onPostExecute to pick the local update.
		 */
		private int type;
		private String error;
		/**
		 * Results carried from the background to the main thread: the fetched page and the comment
		 * being removed.
		 */
		private ArrayList<Comment> loaded;
		private Comment removed;

		@Override
		protected void onPreExecute() {
			// Registered here rather than by the caller, so every WishTask, including the reload
			// started after a comment, ends up in tasks.
			tasks.add(this);
			actionBarHelper.show();
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			type = (Integer) params[0];
			try {
				switch (type) {
				case LOAD:
				case MORE:
					// LOAD always fetches page 1; MORE fetches the page after the current one. A
					// null array gives an empty page.
					SWArray ary = SWDataProvider.commentList(wish.wish_id, type == LOAD ? 1 : page + 1);
					loaded = new ArrayList<Comment>();
					for (int i = 0; ary != null && i < ary.count(); i++) {
						loaded.add(new Comment(ary.objectAtIndex(i).dictionaryValue()));
					}
					break;
				case ATTEND:
					SWDataProvider.attendWish(wish.wish_id);
					break;
				case COMMENT:
					SWDataProvider.commentWish(wish.wish_id, (String) params[1], (String) params[2]);
					break;
				case CLOSE:
					SWDataProvider.closeWish(wish.wish_id);
					break;
				case DELETE:
					SWDataProvider.delWish(wish.wish_id);
					break;
				case REMOVE_COMMENT:
					removed = (Comment) params[1];
					SWDataProvider.removeComment(removed.comment_id);
					break;
				}
				// Any exception from any request turns into a false result carrying its message.
				return true;
			} catch (Exception e) {
				error = e.getMessage();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean ok) {
			actionBarHelper.dismiss();
			moreButton.setEnabled(true);
			if (!ok) {
				AppToast.makeText(error != null ? error : "操作失败");
				return;
			}
			switch (type) {
			case LOAD:
			case MORE:
				// LOAD replaces the list and resets the page; MORE appends and advances it.
				if (type == LOAD) {
					page = 1;
					comments.clear();
				} else {
					page++;
				}
				comments.addAll(loaded);
				adapter.notifyDataSetChanged();
				// A full page suggests more may follow: 20 loaded shows the button, 7 hides it.
				moreButton.setVisibility(loaded.size() >= PAGE_SIZE ? View.VISIBLE : View.GONE);
				// Loads return before setResult, so only changes mark the result OK.
				return;
			case ATTEND:
				wish.attend_num++;
				attended = true;
				attendButton.setText("已参加");
				AppToast.makeText("已参加");
				break;
			case COMMENT:
				wish.comment_num++;
				AppToast.makeText("评论成功");
				// After a comment the list reloads from page 1, so it shows the new comment and
				// drops any further pages loaded earlier.
				new WishTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, LOAD);
				break;
			case CLOSE:
				// The closed state is set locally; showStatus below then disables attending and
				// closing.
				wish.wish_status = "0";
				AppToast.makeText("愿望已关闭");
				break;
			case DELETE:
				AppToast.makeText("愿望已删除");
				setResult(RESULT_OK);
				// The deleted wish cannot be shown, so the screen closes at once with RESULT_OK.
				finish();
				return;
			case REMOVE_COMMENT:
				wish.comment_num--;
				comments.remove(removed);
				adapter.notifyDataSetChanged();
				break;
			}
			// Refreshes the counters and buttons from the changed wish and marks the result, for
			// attend, comment, close and comment removal.
			showStatus();
			setResult(RESULT_OK);
		}
	}
}
