/*
 * Runs one XunYuanFragment request in the background, chosen by the first execute argument, and
 * applies its outcome on the UI thread. runTask leaves taskType, results and errorMessage for
 * handleResult to read. Type 1 searches page 1 and replaces the list, and type 2 searches
 * fragment.pageIndex and appends. Type 3 stores the banner list, then calls loadData. Type 5 likes
 * pendingString and marks its row.
 */
package com.brarelor.app.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.brarelor.app.data.ApiService;
import com.brarelor.app.model.Logger;
import com.brarelor.app.model.UserProfile;
import com.brarelor.app.widget.AppToast;

import java.util.ArrayList;
import java.util.List;

class XunYuanLoadTask extends AsyncTask<Integer, Integer, Boolean> {

    private XunYuanFragment fragment;
    /**
     * Reset at the start of each run; types 1 and 2 replace it with the search response.
     */
    private ArrayList<UserProfile> results = new ArrayList<UserProfile>();
    private String errorMessage = "操作失败";
    private int taskType = 0;    //任务类型

    XunYuanLoadTask(XunYuanFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Returns false for a failed request or, for type 1, an empty result. Any type other than 1,
     * 2, 3 and 5 does nothing and returns true.
     */
    private Boolean runTask(Integer... params) {
        results.clear();
        taskType = params[0];
        switch(params[0]){
		    case 2:
	        try {
	        	fragment.buildUserSearch();
	        	results = ApiService.userSearch(1, fragment.pageIndex, ApiService.searchCondition);
            } catch (Exception err) {
                errorMessage = err.getMessage();
                return false;
            }
	        break;
	     case 1: //下拉刷新
		    	try {
                 fragment.buildUserSearch();
                
                 results = ApiService.userSearch(1, 1, ApiService.searchCondition);
                 Logger.e("下拉刷新返回的数据  ", results.toString()+ "");
                 // An empty first page counts as a failure, so handleResult keeps the current list
                 // and toasts this message instead of clearing it.
                 if(results.size() == 0){
                	 errorMessage = "没有找到匹配的用户！";
                	 return false;
                 }
			    } catch (Exception err) {	
			       	errorMessage = err.getMessage();
			        return false;
			    }
	     break;
	     case 5:
	         try {
	             // Likes the user whose uid is in pendingString; handleResult later resets
	             // pendingString and pendingCount.
	             if (fragment.pendingString != null)
	                 ApiService.like(fragment.pendingString);
	        } catch (Exception err) {
	           
	            errorMessage = err.getMessage();
	            return false;
	        }
	        break;
        case 3:
            try {
                // The banner list is stored on the fragment from the background thread;
                // handleResult then calls loadData on the UI thread.
                fragment.bannerList = ApiService.getBannerList();
            } catch (Exception err) {
                errorMessage = err.getMessage();
                return false;
            }
            break;
        }
		return true;
    }

  

    /**
     * Runs on the UI thread from onPostExecute. XunYuanProgressTask overrides it to dismiss a
     * dialog first, then delegates here.
     */
    protected void handleResult(Boolean result) {
        switch (taskType) {
            case 1:

                // Attaches the adapter on the first refresh result if none is set yet. The swipe
                // spinner and progress view stop whether or not the load succeeded.
                if (fragment.recyclerView.getAdapter() == null) {
                    fragment.recyclerView.setAdapter(fragment.listAdapter);
                }
                if (fragment.recyclerView.getSwipeToRefresh().isRefreshing()) {
                	fragment.recyclerView.getSwipeToRefresh().setRefreshing(false);
                }
                fragment.recyclerView.hideProgress();
                if (result) {
                    if (fragment.listAdapter.getHeadView() != null) {
                        fragment.listAdapter.clearNoHead();
                    } else{
                        fragment.listAdapter.clear();
                    }
                    fragment.listAdapter.addAll(results);
                    
                    // offset records the refresh time only while the fragment is visible.
                    if (fragment.isVisible())
                    	fragment.offset = System.currentTimeMillis();
                } else {
                    AppToast.makeText(errorMessage);
                }
                break;
            case 2:
                fragment.recyclerView.hideMoreProgress();
                if (result) {
                    // An empty later page still counts as success; no rows are added and the user
                    // is asked to change the search conditions.
                    if(results.size() == 0){
                    	fragment.showToastMessage("已经是最后一个了，请修改搜索条件后再试");
                    }else{
                    	fragment.listAdapter.addAll(results);
                    }
                } else {
                    // On failure pageIndex is stepped back by one and the list is left unchanged.
                    fragment.pageIndex--;
                    AppToast.makeText(errorMessage);
                }
                break;
            case 3:
                fragment.loadData();
                break;
            case 5:
                if (result) {
                	List<UserProfile> list = fragment.listAdapter.getAll();
                	for (UserProfile item : list){
                		// Only the first row whose uid matches is marked liked and counted. The
                		// row refresh uses pendingCount as its adapter position.
                		if (!item.uid.equals(fragment.pendingString))
                			continue;
                		item.like = "1";
                		item.liked_nums ++;
                			 if (fragment.isAdded())
                				 fragment.listAdapter.updatePostion(fragment.pendingCount);
                		break;
                	}
                	// 修改用户中心的点赞数
                	 Intent intent = new Intent(UserInfoFragment.USER_INFO_ACTION);  
                	 if (fragment.getActivity() != null)
                	     LocalBroadcastManager.getInstance(fragment.getActivity()).sendBroadcast(intent); 
                } else {
                    AppToast.makeText(errorMessage);
                }

                // Pending like state is cleared whether the request succeeded or failed.
                fragment.pendingString = null;
                fragment.pendingCount = 0;
                break;
        }
        super.onPostExecute(result);
    }

    @Override
    protected Boolean doInBackground(Integer... params) {
        return runTask(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        handleResult(result);
    }

}
