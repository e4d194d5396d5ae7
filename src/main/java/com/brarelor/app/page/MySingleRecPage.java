/*
 * Shows one user's recommendations as a paged list with a "more" footer, a pull-down refresh and a
 * like action. Each load runs a MyThread on a new thread that fetches 20-item pages from
 * HttpRequestApi.getonesrecommend. That thread posts a Runnable which merges the items into
 * listData on the UI thread, then sends a message carrying the work id to MyHandler. Because post
 * and sendMessage feed the same queue in order, the merge has finished before handleMessage
 * updates the adapter, footer, empty message and progress dialog. Works 1, 2 and 3 start only
 * while loading is 0 and set it first; the handler clears it when a result or error arrives.
 */
package com.brarelor.app.page;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.brarelor.app.MainActivity;
import com.brarelor.app.MainActivityGroup;
import com.brarelor.app.MyApplication;
import com.brarelor.app.Page;
import com.brarelor.app.R;
import com.brarelor.app.adapter.RecommandItemAdapter;
import com.brarelor.app.api.Config;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.model.Recommand;
import com.brarelor.app.model.User;
import com.brarelor.app.util.ResizeAnimation;
import com.brarelor.app.widget.CustomToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class MySingleRecPage extends Page implements View.OnClickListener,AbsListView.OnScrollListener,View.OnTouchListener
{
	MyHandler myHandler;
	View footerView;
	RecommandItemAdapter adapter;
	String uid;
	View likeview;
	String rid;
	
	/**
	 * 0 when idle, 1 while a list fetch is running; reload, the more button and getLatest all
	 * check it.
	 */
	int loading=0;
	/**
	 * Page number requested by works 1 and 2; it starts at 1 and reload resets it.
	 */
	int currentPage=1;
	int index=0;
	/**
	 * Number of items the adapter was last told about; the handler compares listData's size with
	 * it to see whether a fetch added anything. For example, with 20 shown, a page of 20
	 * duplicates leaves the size at 20, so nomore becomes 1.
	 */
	int totalNumber=0;
	ArrayList<Recommand> listData=new ArrayList<Recommand>();
	AlertDialog dialog;
	RelativeLayout navBar=null;
	RelativeLayout content_view=null;
	ListView listView=null;
	int initList=0;
	/**
	 * Set to 1 when a fetch adds no new items; while it is 1 the more button starts nothing, until
	 * reload resets it.
	 */
	int nomore=0;
    TextView message_view;
    View pull_view;
    /**
     * 1 while the pull view is expanded by a downward drag at the top of the list; a fling in that
     * state triggers getLatest.
     */
    int showpull=0;
    /**
     * Rids already in listData, used to drop duplicates when pages overlap or when the latest
     * items are merged in at the front.
     */
    HashMap<String,String> cacheMap=new HashMap<String,String>();
    TextView navText;
    
    GestureDetector mGesture=null;
    int lastInScreen=0;
    /**
     * Top visible row, taken from the list's scroll callback; the gesture listener detects pulls
     * only while it is 0.
     */
    int firstVisibleItem=0;
    int totalItemCount=0;
    /**
     * Running sum of vertical scroll distance during a pull; it is reset on down, fling and tap,
     * and whenever the finger moves up.
     */
    int minY=0;
    
	/**
	 * The uid comes from data's "uid" entry, or else from the logged-in user. The footer stays
	 * hidden until the first page arrives, list touches are routed to the GestureDetector, then
	 * the adapter is built and the first page requested.
	 */
	public MySingleRecPage(MainActivity parentActivity,View parentView,ViewFlipper mViewFlipper,Bundle data)
	{
		this.parentView=parentView;
		this.parentActivity=parentActivity;
		this.mViewFlipper=mViewFlipper;
		if(data!=null&&data.containsKey("uid"))uid=data.getString("uid");
		else uid=HttpRequestApi.user.uid;
		content_view=(RelativeLayout)this.parentView.findViewById(R.id.content_view);
		navBar=(RelativeLayout)this.parentView.findViewById(R.id.navBar);
		navText=(TextView)this.parentView.findViewById(R.id.navText);
		message_view=(TextView)this.parentView.findViewById(R.id.message_view);
		pull_view=this.parentView.findViewById(R.id.pull_view);
		MainActivityGroup.progressDialog.show();
		listView=(ListView)this.parentView.findViewById(R.id.listView);
		listView.setOnTouchListener(this);
		LayoutInflater inflater = (LayoutInflater) parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    //获取listview需要显示的更多
	    footerView = inflater.inflate(R.layout.listfooter2, null,false);
	    // The "more" tag lets the item click listener tell the footer row apart from
	    // recommendation rows.
	    footerView.setTag(R.string.temp_tag2,"more");
	    TextView more_btn=(TextView)footerView.findViewById(R.id.more_btn);
	    more_btn.setOnClickListener(this);
	    footerView.setVisibility(View.GONE);
	    listView.addFooterView(footerView);
		View back_btn=parentView.findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		mGesture=new GestureDetector(new GestureListener());
		myHandler=new MyHandler(this);
		initListView();
		reload();
		
	}
	
	/**
	 * Creates the adapter over listData once, guarded by initList. listData is later changed in
	 * place, so updates need only notifyDataSetChanged. Item clicks open the detail page for the
	 * rid that the row view carries under temp_tag2.
	 */
	public void initListView()
	{
		if(initList==0)
		{
			initList=1;
			adapter=new RecommandItemAdapter(parentActivity,listData,this);
		    listView.setAdapter(adapter);
		    listView.setOnScrollListener(this);
		    listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
					String rid=(String)view.getTag(R.string.temp_tag2);
					// the footer row carries the "more" tag and has no recommendation
					if ("more".equals(rid)) return;
					Log.v("itemClick","itemClick"+rid);
					Bundle bundle=new Bundle();
					bundle.putString("rid",rid);
					parentActivity.loadPage("pagesinglerecdetail",mViewFlipper,true,bundle);
					parentActivity.gotoPage("pagesinglerecdetail",mViewFlipper,"left2right",true);
				}
			});
		}
	    listView.setVisibility(View.VISIBLE);
	}
	
	/** Back from a page that changed the list (goPrevious(1): a recommendation added or deleted). */
	@Override
	public void resume(int num) {
		if (num == 1)
			reload();
	}

	/**
	 * Starts over from page 1: clears the cache, the list and the counters, and refreshes the
	 * adapter so the list empties at once, then starts work 1. While a fetch is in flight (loading
	 * is 1) the call does nothing, so a reload requested then is dropped.
	 */
	public void reload()
	{
		if(loading==0)
		{
			cacheMap.clear();
			listData.clear();
			footerView.setVisibility(View.GONE);
			if(initList==0)initListView();
			adapter.notifyDataSetChanged();
			message_view.setVisibility(View.GONE);
			nomore=0;
			index=0;
			currentPage=1;
			totalNumber=0;
			// loading is claimed here on the UI thread, before the first-page work starts.
			loading=1;
			MainActivityGroup.progressDialog.show();
			MyThread m=new MyThread();
			m.setWork(1);
			new Thread(m).start();
		}
	}
	
	/**
	 * Resizes v to height, converted from sp to pixels, over 300 ms, passing down on to
	 * ResizeAnimation. It does nothing when the view's current height already equals the height
	 * argument.
	 */
	public void startAnimation(View v,float height,boolean down)
	{
		if(v.getHeight()!=height)
		{
			 ResizeAnimation a = new ResizeAnimation(v,(int) MainActivity.spToPixels(parentActivity.getApplicationContext(),height),down);
			 a.setDuration(300);
			 v.startAnimation(a);
			 content_view.postInvalidate();
		}
	}
	
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	   Log.v("onScrollStateChanged","onScrollStateChanged");
	}
	 
	public void onScroll(AbsListView view, int firstVisibleItem,
	 int visibleItemCount, int totalItemCount) {
	  //计算最后可见条目的索引
	  lastInScreen = firstVisibleItem + visibleItemCount;
	  this.totalItemCount=totalItemCount;
	  this.firstVisibleItem=firstVisibleItem;
	}

	/**
	 * Besides the more and back buttons, the cases handle views inside rows, which carry a rid
	 * under temp_tag2 or a uid as their plain tag. The -1 case covers views without an id, since
	 * View.NO_ID is -1, and opens the profile page just as photo_view does.
	 */
	public void onClick(View v) {
		Log.v("listView","listView");
		switch(v.getId())
		{
			case R.id.more_btn:
				Log.v("START","START");
				if(loading==0&&nomore==0)
				{
					loading=1;
					// Incremented here on the UI thread before work 2 reads it; work 2 decrements
					// it again if the request throws, so the next tap asks for the same page.
					currentPage++;
					MainActivityGroup.progressDialog.show();
					MyThread m=new MyThread();
					m.setWork(2);
					new Thread(m).start();
				}
				break;
			case R.id.back_btn:
				Log.v("back_btn","back_btn");
				parentActivity.goPrevious(1);
				break;
			case R.id.commentview:
				String rid=(String)v.getTag(R.string.temp_tag2);
				Log.v("itemClick","itemClick"+rid);
				Bundle bundle=new Bundle();
				bundle.putString("rid",rid);
				bundle.putString("mode","autotext");
				parentActivity.loadPage("pagesinglerecdetail",mViewFlipper,true,bundle);
				parentActivity.gotoPage("pagesinglerecdetail",mViewFlipper,"left2right",true);
				break;
			case R.id.likeview:
				// The tapped like view and its rid are kept in fields so that work 4 and the
				// handler's case 4 know which row to update.
				likeview=v;
				this.rid=(String)v.getTag(R.string.temp_tag2);
				like();
				break;
			case R.id.numofphoto:
			case R.id.photoicon:
				String uid=(String)v.getTag();
				bundle=new Bundle();
				bundle.putString("uid",uid);
				parentActivity.loadPage("pagephoto",mViewFlipper,true,bundle);
				parentActivity.gotoPage("pagephoto",mViewFlipper,"left2right",true);
				break;
			case R.id.photo_view:
				uid=(String)v.getTag();
				bundle=new Bundle();
				bundle.putString("uid",uid);
				parentActivity.loadPage("pageprofile",mViewFlipper,true,bundle);
				parentActivity.gotoPage("pageprofile",mViewFlipper,"left2right",true);
				break;
			case -1:
				uid=(String)v.getTag();
				bundle=new Bundle();
				bundle.putString("uid",uid);
				parentActivity.loadPage("pageprofile",mViewFlipper,true,bundle);
				parentActivity.gotoPage("pageprofile",mViewFlipper,"left2right",true);
				break;
		}
		
	}
	
	
	
	
	
	public void call(Bundle bundle) {
        String cmd=bundle.getString("cmd");
        if(cmd.equals("getPrompts"))
        {
        	
        }else if(cmd.equals("updateProfile"))
        {
        	String page=bundle.getString("page");
        	if(page.equals("singlerecPage"))
        	{
                String result=bundle.getString("result");
                String resultMessage=bundle.getString("resultMessage");
        	}
        }
	}
	
	/**
	 * If another fetch is running, the pull view is collapsed and showpull cleared rather than
	 * starting a second load; otherwise work 3 refetches page 1 without showing the progress
	 * dialog.
	 */
	public void getLatest()
	{
		if(loading!=0)
		{
			showpull=0;
			startAnimation(pull_view,50,false);
			return;
		}
		loading=1;
		MyThread m=new MyThread();
		m.setWork(3);
		new Thread(m).start();
	}
	
	/**
	 * Sends a like for the rid stored by onClick; it neither checks nor sets loading, so it can
	 * run alongside a list fetch.
	 */
	public void like()
	{
			MyThread m=new MyThread();
			m.setWork(4);
			new Thread(m).start();
	}
	
	/**
	 * Reloads only when the bundle carries a "profile" entry; the user object read from it is not
	 * used further.
	 */
	public void reload(Bundle bundle)
	{
		 if(bundle.containsKey("profile"))
	        {
	        	User user=(User)bundle.getSerializable("profile");
	        	reload();
	        }
	}
	
	
	// 自已定义的手势类
	class GestureListener extends GestureDetector.SimpleOnGestureListener {

	 @Override
	 public boolean onDoubleTap(MotionEvent e) {
	  // 双击的时候调用
	  return super.onDoubleTap(e);
	 }

	 @Override
	 public boolean onDown(MotionEvent e) {
	  // 任何手势动作都会先调用down
		 minY=0;
	  return super.onDown(e);
	 }

	 /**
	  * A fling after the pull view has been expanded requests the latest items; minY is reset
	  * either way.
	  */
	 @Override
	 public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
	   float velocityY) {
	  // 手势Fling的时候调用
		 if(showpull==1)
		 {
			
			 getLatest();
			
		 }
		 minY=0;
	  return super.onFling(e1, e2, velocityX, velocityY);
	 }

	 @Override
	 public void onLongPress(MotionEvent e) {
	  super.onLongPress(e);
	 }

	 /**
	  * distanceY is the previous y minus the current y, so dragging down gives negative values
	  * that add up in minY, while any upward step first resets the sum to 0. Once the sum falls
	  * below Config.minY, the pull view expands; showpull keeps this from repeating during the
	  * same pull.
	  */
	 @Override
	 public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
	   float distanceY) {
	  // pulling down at the top of the list shows the pull view
	  if(firstVisibleItem==0)
	  {
		  if(distanceY>0)
		  {
			  minY=0;
		  }
		  minY+=distanceY;
	      if(minY<Config.minY&&showpull==0)
		  {
	    	  
	    	  showpull=1;
	    	  
			  startAnimation(pull_view,50,true);
		  }
	  }
	  return super.onScroll(e1, e2, distanceX, distanceY);
	 }

	 @Override
	 public boolean onSingleTapUp(MotionEvent e) {
	  // 单击的时候调用
		 minY=0;
	  return super.onSingleTapUp(e);
	 }
	}
	
	/**
	 * The overrides return their superclass results, which are false in SimpleOnGestureListener,
	 * so the detector mostly reports false and the ListView still receives the touch and scrolls.
	 */
	public boolean onTouch(View v, MotionEvent event)
	{
		return mGesture.onTouchEvent(event);
    }
	
	/**
	 * Holds the page through a WeakReference so that queued messages don't keep it reachable.
	 * Every message first clears the loading notification posted by MyThread.
	 */
	static class MyHandler extends Handler
	{
		WeakReference<MySingleRecPage> mPage;
	    MyHandler(MySingleRecPage page){
	       mPage = new WeakReference<MySingleRecPage>(page);
	    }
	    
		public void handleMessage(Message msg)
		 {
			MySingleRecPage thePage=mPage.get();
			MyApplication.removeAllNotification();
			 switch(msg.what)
			 {
			     // New items are shown only if the merge grew the list past totalNumber; otherwise
			     // nomore is set. The footer is then set again from msg.obj: "1" (a short or null
			     // page) hides it, and anything else, including a null obj that prints as "null",
			     // shows it.
			     case 2:
			    	 if(thePage.listData!=null&&thePage.listData.size()>thePage.totalNumber)
			    	 {
			    		 int total=thePage.listData.size();
			    		 thePage.totalNumber=thePage.listData.size();
			    		 thePage.adapter.notifyDataSetChanged();
			    		 thePage.footerView.setVisibility(View.VISIBLE);
			    	 }else
			    	 {
			    		 thePage.nomore=1;
			    	 }
			    	  
			    	  
			    	  if(((""+msg.obj)).equals("1"))
						{
							
							thePage.footerView.setVisibility(View.INVISIBLE);
						}else
						{
							thePage.footerView.setVisibility(View.VISIBLE);
						}
			    	  
			    	  MainActivityGroup.progressDialog.dismiss();
			    	  
			    	  thePage.loading=0;
			      break;
			     // Same handling as work 2, plus the empty-list message when listData is still
			     // empty after the first page, for example for a user with no recommendations.
			     case 1:
                      
			    	  if(thePage.listData!=null&&thePage.listData.size()>thePage.totalNumber)
			    	  {
			    		  int total=thePage.listData.size();
			    		  Log.v("FROM SingleRecPage.this.totalNumber",""+thePage.totalNumber);
			    		  Log.v("total",""+total);
			    		  thePage.adapter.notifyDataSetChanged();
			    		  thePage.totalNumber=thePage.listData.size();
			    		  Log.v("SingleRecPage.this.totalNumber",""+thePage.totalNumber);
			    		  thePage.footerView.setVisibility(View.VISIBLE);
			    	  }else
			    	  {
			    		  thePage.nomore=1;
			    	  }
			    	  
			    	  if(thePage.listData.size()==0){
			    		  
			    		  thePage.message_view.setVisibility(View.VISIBLE);
			    		  
			    	  }else
			    	  {
			    		  thePage.message_view.setVisibility(View.GONE);
			    	  }
			    	  
			    	  if(((""+msg.obj)).equals("1"))
						{
							
							thePage.footerView.setVisibility(View.INVISIBLE);
						}else
						{
							thePage.footerView.setVisibility(View.VISIBLE);
						}
			    	  
			    	 
			    	  MainActivityGroup.progressDialog.dismiss();
			    	  thePage.loading=0;
				     break;
			     // Acts only if the pull view is still open: it refreshes the list, collapses the
			     // view and scrolls to the top. totalNumber takes the merged size so that the next
			     // page fetch compares against it.
			     case 3:
			    	 if(thePage.showpull==1)
			    	 {
			    		 thePage.showpull=0;
			    		 thePage.totalNumber=thePage.listData.size();
			    		 thePage.adapter.notifyDataSetChanged();
			    		 thePage.startAnimation(thePage.pull_view,50,false);
			    		 thePage.listView.setSelection(0);
			    	 }
			    	 if(((""+msg.obj)).equals("1"))
						{
							
							thePage.footerView.setVisibility(View.INVISIBLE);
						}else
						{
							thePage.footerView.setVisibility(View.VISIBLE);
						}
			    	  thePage.loading=0;
			      break;
			     // Raises the row's shown like count by one locally, e.g. "7" becomes "8", and
			     // switches the icon; loading and the dialog are left untouched.
			     case 4:
			    	 TextView lb=(TextView)thePage.likeview.findViewById(R.id.likebtn);
			    	 int num=Integer.parseInt(lb.getText()+"");
			    	 lb.setText((num+1)+"");
			    	 ImageView icon=(ImageView)thePage.likeview.findViewById(R.id.likeicon);
			    	 icon.setImageResource(R.drawable.likea);
				     break;
			     // Shows the exception message as a toast, collapses the pull view if it is open,
			     // dismisses the dialog and clears loading, whichever work failed.
			     case -999:
			    	 CustomToast.makeText(MyApplication.getAppContext(),""+msg.obj, Toast.LENGTH_SHORT).show();
			    	if(thePage.showpull==1)
			    	{
			    		thePage.showpull=0;
			    		thePage.startAnimation(thePage.pull_view,50,false);
			    	}
			  		
			    	MainActivityGroup.progressDialog.dismiss();
			    	thePage.loading=0;
			    	 
			      break;
			 }

			
	   }
	}
	
	
	
	
	
	/**
	 * Background work: 1 loads the first page, 2 the next page,
	 * 3 the latest items, 4 sends a like.
	 */
	class MyThread implements Runnable {   
	    /**
	     * Work number set by setWork before the thread starts; run copies it into myid.
	     */
	    private int id=0;
        
	    public void setWork(int id){
	    	this.id=id;
	    }
	    
	    public void run() 
	    {
	    	int myid=id;
        	try {
				Thread.sleep(100);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
	    	// Posts a status notification that MyHandler removes when this work's message is
	    	// handled.
	    	MyApplication.triggerNotification("正在加载数据...","爱吧婚恋","");
	        Message msg=new Message();
	        switch(myid)
	        {
	        	
	        	 case 1:
	        	      // Reload sets loading to 1 on the UI thread just before starting this work, so
	        	      // the work itself needs no loading check.
	        	      {
	        	          try {
	        		           final ArrayList<Recommand> result=HttpRequestApi.getonesrecommend(uid,currentPage+"",null);
	        		           if(result!=null)
	        		           {
	        		        	   // a short page means there is nothing more to load
	        		        	   if(result.size()!=20)
	        		        	   {
	        		        		   msg.obj=1;
	        		        	   }
	        		        	   // The merge runs on the UI thread via post, so listData and
	        		        	   // cacheMap change only there. It is queued before the message
	        		        	   // below and is therefore done when handleMessage runs.
	        		        	   myHandler.post(new Runnable(){ public void run(){
	        		        	   for(int i=0;i<result.size();i++)
	        		        	   {
	        		        		   Recommand item=result.get(i);
	        		        		   if(cacheMap.get(item.rid)==null)
	        		        		   {
	        		        			   cacheMap.put(item.rid,"1");
	        		        			   listData.add(item);
	        		        		   }
	        		        	   }
	        		        	   
	        		        	   Log.v("size","SIZE: "+listData.size());
	        		        	   }});
	        		           }else
	        		           {
	        		        	   // A null result is treated as the end of the list.
	        		        	   msg.obj=1;
	        		           }
	        		           msg.what=myid;
			        		   myHandler.sendMessage(msg);
	        		           
			        	 
	        	          }catch(Exception e){
	        	        	msg.what=-999;
	               		    msg.obj=e.getMessage();
	               		    myHandler.sendMessage(msg);
	        	        	
	        	          }
	        	      }
	        	    
	        	        
			        break;
	        	 // Same as work 1, but for the page that the more button just incremented.
	        	 case 2:
		        	 
	        	      try {
        		           final ArrayList<Recommand> result=HttpRequestApi.getonesrecommend(uid,currentPage+"",null);
        		           if(result!=null)
        		           {
        		        	   if(result.size()!=20)
        		        	   {
        		        		   msg.obj=1;
        		        	   }
        		        	   myHandler.post(new Runnable(){ public void run(){
        		        	   for(int i=0;i<result.size();i++)
        		        	   {
        		        		   Recommand item=result.get(i);
        		        		   if(cacheMap.get(item.rid)==null)
        		        		   {
        		        			   cacheMap.put(item.rid,"1");
        		        			   listData.add(item);
        		        		   }
        		        	   }
        		        	   
        		        	   Log.v("size","SIZE: "+listData.size());
        		        	   }});
        		           }else
        		           {
        		        	   msg.obj=1;
        		           }
        		           msg.what=myid;
		        		   myHandler.sendMessage(msg);
        		           
		        	 
        	          }catch(Exception e){
        	        	// Undoes the increment made by the more button, so a retry asks for the
        	        	// same page again.
        	        	currentPage--;
        	        	msg.what=-999;
               		    msg.obj=e.getMessage();
               		    myHandler.sendMessage(msg);
		        	
        	          }
        	      
        	    
			        break;
	        	 case 3:
		        	  {
		        	     try {
	        		           // Work 3 always fetches page 1.
	        		           final ArrayList<Recommand> result=HttpRequestApi.getonesrecommend(uid,"1",null);
	        		           if(result!=null)
	        		           {
	        		        	   if(result.size()!=20)
	        		        	   {
	        		        		   msg.obj=1;
	        		        	   }
	        		        	   
	        		        	   myHandler.post(new Runnable(){ public void run(){
	        		        	   // new items go to the front of the list
	        		        	   Collections.reverse(listData);
	        		        	   
	        		        	   
	        		        	   // Reversing, appending the result from its last item to its
	        		        	   // first, and reversing back puts unseen items in front in the
	        		        	   // server's order. For example, [A,B] with result [X,Y,A]
	        		        	   // becomes [B,A], then [B,A,Y,X], then [X,Y,A,B].
	        		        	   for(int i=result.size()-1;i>=0;i--)
	        		        	   {
	        		        		   Recommand item=result.get(i);
	        		        		   if(cacheMap.get(item.rid)==null)
	        		        		   {
	        		        			   cacheMap.put(item.rid,"1");
	        		        			   listData.add(item);
	        		        		   }
	        		        	   }
	        		        	   
	        		        	   Collections.reverse(listData);
	        		        	   
	        		        	   Log.v("size","SIZE: "+listData.size());
	        		        	   }});
	        		           }else
	        		           {
	        		        	   msg.obj=1;
	        		           }
	        		           msg.what=myid;
			        		   myHandler.sendMessage(msg);
	        		           
			        	 
	        	          }catch(Exception e){
	        	        	msg.what=-999;
	               		    msg.obj=e.getMessage();
	               		    myHandler.sendMessage(msg);
			        		
	        	          }
		        	  }
	        	   
			        
			        break;
	        	 case 4:
	        		  try {
		        		       // The like is sent through commentrecommend with "1" and the stored
		        		       // rid; the returned string travels in msg.obj.
		        		       String result=HttpRequestApi.commentrecommend("1",rid,"",null);
				        	   msg.obj=result;
	        		           msg.what=myid;
			        		   myHandler.sendMessage(msg);
		        	  } catch(Exception e){
		        	        	msg.what=-999;
		               		    msg.obj=e.getMessage();
		               		    myHandler.sendMessage(msg);
		        		
		        	  }
			        break;
	        	  
	           
			
	        }
	    }
	}
}
