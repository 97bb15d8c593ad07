/*
 * Stores an ExtraConfigInfo in shared preferences and rebuilds it from them. Five URLs go under
 * fixed keys; each of the four goods type lists is flattened into two comma-joined strings, one of
 * ids and one of names, that stay aligned by position. The get methods split those strings again
 * and pair entries by index, so a read gives back what the last save wrote. Only the Android share
 * URL is kept, so a rebuilt AppUrlInfo carries just that field.
 */
package com.zalrelor.qian100.util;

import com.zalrelor.qian100.net.response.cloudshop.entity.AppUrlInfo;
import com.zalrelor.qian100.net.response.cloudshop.entity.ExtraConfigInfo;
import com.zalrelor.qian100.net.response.cloudshop.entity.GoodsType;
import com.zalrelor.qian100.net.response.cloudshop.entity.GoodsTypeSub;

import java.util.ArrayList;
import java.util.List;

public class ExtraConfigUtil 
{
	SharedPreferencesUtil mSharedUtils;
	
	public ExtraConfigUtil(SharedPreferencesUtil sharedPreferencesUtil)
	{
		this.mSharedUtils = sharedPreferencesUtil;
	}
	
	/**
	 * configInfo.getShareAppUrl() must be non-null here, since getAndroid() is called on its
	 * result directly.
	 */
	public void save(ExtraConfigInfo configInfo)
	{
		mSharedUtils.setSharedString("rulesURL", configInfo.getRulesUrl());
		mSharedUtils.setSharedString("shareAppUrl", configInfo.getShareAppUrl().getAndroid());
		mSharedUtils.setSharedString("shareRecordBaseUrl", configInfo.getShareRecordBaseUrl());
		mSharedUtils.setSharedString("goodsBaseURL", configInfo.getGoodsBaseUrl());
		mSharedUtils.setSharedString("shareSingleUrl", configInfo.getShareSingleUrl());
		
		List<GoodsType> listGoodsType1 = configInfo.getGoodsType1();
		List<GoodsTypeSub> listGoodsType2 = configInfo.getGoodsType2();
		List<GoodsType> listGoodsType3 = configInfo.getGoodsType3();
		List<GoodsTypeSub> listGoodsType4 = configInfo.getGoodsType4();
		
	    // Lists 1 and 3 hold GoodsType (id, cateName) and lists 2 and 4 hold GoodsTypeSub (typeId,
	    // typeName), hence the two save helpers.
	    saveListGoodsType(listGoodsType1 ,"goodsType1_Id" , "goodsType1_Content");
	    saveListGoodsTypeSub(listGoodsType2 ,"goodsType2_Id" , "goodsType2_Content");
	    saveListGoodsType(listGoodsType3 ,"goodsType3_Id" , "goodsType3_Content");
	    saveListGoodsTypeSub(listGoodsType4 ,"goodsType4_Id" , "goodsType4_Content");
	}
	
	/**
	 * Builds a new object from the stored keys on each call; nothing is cached between calls.
	 */
	public ExtraConfigInfo getExtraConfigInfo()
	{
		ExtraConfigInfo info = new ExtraConfigInfo();
		info.setRulesUrl(mSharedUtils.getSharedString("rulesURL"));
		info.setShareSingleUrl(mSharedUtils.getSharedString("shareSingleUrl"));
		
		AppUrlInfo appUrlInfo = new AppUrlInfo();
		String AppUrl = mSharedUtils.getSharedString("shareAppUrl");
		appUrlInfo.setAndroid(AppUrl);
		
		info.setShareAppUrl(appUrlInfo);
		info.setShareRecordBaseUrl(mSharedUtils.getSharedString("shareRecordBaseUrl"));
		info.setGoodsBaseUrl(mSharedUtils.getSharedString("goodsBaseURL"));
		
		info.setGoodsType1(getGoodsTypes1());
		info.setGoodsType2(getGoodsTypes2());
		info.setGoodsType3(getGoodsTypes3());
		info.setGoodsType4(getGoodsTypes4());
		
		return info;
	}
	
	public List<GoodsType> getGoodsTypes1()
	{
		String id = mSharedUtils.getSharedString("goodsType1_Id");
		String content = mSharedUtils.getSharedString("goodsType1_Content");
		
		List<GoodsType> list = new ArrayList<GoodsType>();
		
		// An empty id string stands for an empty list and yields an empty result. Otherwise ids
		// "3,7" and names "Food,Toys" give two entries, 3/Food and 7/Toys; a non-numeric id makes
		// parseInt throw NumberFormatException, and fewer names than ids throws
		// ArrayIndexOutOfBoundsException.
		if(id.length()>0)
		{
			String[] ary_Id = id.split(",");
			// Names must hold no comma: one would split into two pieces here and shift every later
			// name onto the wrong id.
			String[] ary_Content = content.split(",");
			
			for (int i = 0 ; i<ary_Id.length ; i++) 
			{
				GoodsType goodsType = new GoodsType();
				goodsType.setId(Integer.parseInt(ary_Id[i]));
				goodsType.setCateName(ary_Content[i]);
				
				list.add(goodsType);
			}
		}
		
		return list;
	}
	
	

	public List<GoodsType> getGoodsTypes3()
	{
		String id = mSharedUtils.getSharedString("goodsType3_Id");
		String content = mSharedUtils.getSharedString("goodsType3_Content");
		
		List<GoodsType> list = new ArrayList<GoodsType>();
		
		// Same parsing as getGoodsTypes1, applied to the goodsType3 keys.
		if(id.length()>0)
		{
			String[] ary_Id = id.split(",");
			String[] ary_Content = content.split(",");
			
			for (int i = 0 ; i<ary_Id.length ; i++) 
			{
				GoodsType goodsType = new GoodsType();
				goodsType.setId(Integer.parseInt(ary_Id[i]));
				goodsType.setCateName(ary_Content[i]);
				
				list.add(goodsType);
			}
		}
		
		return list;
	}
	
    public List<GoodsTypeSub> getGoodsTypes2() 
    {
    	String id = mSharedUtils.getSharedString("goodsType2_Id");
    	String content = mSharedUtils.getSharedString("goodsType2_Content");
		
    	List<GoodsTypeSub> list = new ArrayList<GoodsTypeSub>();
		
    	// Same layout as the GoodsType lists, filled into typeId and typeName instead.
    	if(id.length()>0)
    	{
    		String[] ary_Id = id.split(",");
    		String[] ary_Content = content.split(",");
    		
    		for (int i = 0 ; i<ary_Id.length ; i++) 
    		{
    			GoodsTypeSub goodsType = new GoodsTypeSub();
    			goodsType.setTypeId(Integer.parseInt(ary_Id[i]));
    			goodsType.setTypeName(ary_Content[i]);
    			
    			list.add(goodsType);
    		}
    	}
    	
    	return list;
	}
	
    public List<GoodsTypeSub> getGoodsTypes4() 
    {
    	String id = mSharedUtils.getSharedString("goodsType4_Id");
    	String content = mSharedUtils.getSharedString("goodsType4_Content");
		
    	List<GoodsTypeSub> list = new ArrayList<GoodsTypeSub>();
		
    	// Reads the goodsType4 keys the same way.
    	if(id.length()>0)
    	{
    		String[] ary_Id = id.split(",");
    		String[] ary_Content = content.split(",");
    		
    		for (int i = 0 ; i<ary_Id.length ; i++) 
    		{
    			GoodsTypeSub goodsType = new GoodsTypeSub();
    			goodsType.setTypeId(Integer.parseInt(ary_Id[i]));
    			goodsType.setTypeName(ary_Content[i]);
    			
    			list.add(goodsType);
    		}
    	}
    	
    	return list;
	}

	private void saveListGoodsTypeSub(List<GoodsTypeSub> list, String id, String content) 
	{
		String menu_Id="";
		String menu_Content="";
		
		for (int i = 0 ; i<list.size() ; i++) 
		{
			GoodsTypeSub gt = list.get(i);
			
			// Each entry appends a trailing comma, so the last one is cut off below: ids 3 and 7
			// become "3,7," and are saved as "3,7".
			menu_Id +=  gt.getTypeId() + "," ;
			menu_Content +=  gt.getTypeName() + ",";
		}
		
		// An empty list writes empty strings, so the values saved earlier under these keys are
		// cleared.
		if(menu_Id.length()>0)
		{
			mSharedUtils.setSharedString(id, menu_Id.substring(0, menu_Id.length()-1));
			mSharedUtils.setSharedString(content, menu_Content.substring(0, menu_Content.length()-1));
		}
		else
		{
			mSharedUtils.setSharedString(id, "");
			mSharedUtils.setSharedString(content, "");
		}
		
	}
	
	/**
	 * Same flattening as saveListGoodsTypeSub, using getId and getCateName; the list must be
	 * non-null because size() is called on it.
	 */
	private void saveListGoodsType(List<GoodsType> list,  String id, String content) 
	{
		String menu_Id="";
		String menu_Content="";
		
		for (int i = 0 ; i<list.size() ; i++) 
		{
			GoodsType gt = list.get(i);
			
			menu_Id +=  gt.getId() + "," ;
			menu_Content +=  gt.getCateName() + ",";
		}
			
		if(menu_Id.length()>0)
		{
			mSharedUtils.setSharedString(id, menu_Id.substring(0, menu_Id.length()-1));
			mSharedUtils.setSharedString(content, menu_Content.substring(0, menu_Content.length()-1));
		}
		else
		{
			mSharedUtils.setSharedString(id, "");
			mSharedUtils.setSharedString(content, "");
		}
		
	}
}
