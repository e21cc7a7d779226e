/*
 * Caches images by numeric id with a use count per slot, in static arrays sized by init, which
 * must run before any other call. getImg loads an image on first request and counts every call.
 * The release paths lower or reset counts and drop an image once its count is zero.
 */
package com.MIDENIA.cwabase2d;

import com.MIDENIA.CWATools;

import javax.microedition.lcdui.Image;

/**
 * <p> 标题：图片管理器</p>
 **/
public class CWAImageManager {
	private static Image Img[] ;
	private static int ImgCount[] ;
	private static int ImgSize ;
	
	public static void init(int imgnum){
		ImgSize = imgnum ;
		Img = new Image[ImgSize] ;
		ImgCount = new int[ImgSize] ;
	}
	
	public static Image getImg(int fileid){
		if(Img[fileid] == null){
			Img[fileid]=CWATools.createImage("/data/img/", "img_"+fileid);
		}
		ImgCount[fileid] ++ ;
		return Img[fileid] ;
	}
	
	/**
	 * Only lowers the count, stopping at 0; the image stays cached until releaseImg() sweeps it.
	 */
	public static void removeImg(int fileid){
		ImgCount[fileid] -- ;
		if(ImgCount[fileid] <= 0)
			ImgCount[fileid] = 0 ;
	}
	
	public static boolean releaseImg(int fileid){
		boolean remove = false ;
		ImgCount[fileid] -- ;
		if(ImgCount[fileid] <= 0){
			ImgCount[fileid] = 0 ;
			Img[fileid] = null ;
			remove = true ;
		}
		return remove ;
	}
	
	public static void releaseImg(){
		for(int i = 0; i<ImgSize; i++){
           if(ImgCount[i] <= 0){
        	   ImgCount[i] = 0 ;
        	   Img[i] = null ; 
           }
		}
	}
	
	public static void clear(){
		for(int i = 0; i<ImgSize; i++){
			ImgCount[i] = 0 ;
			Img[i] = null ; 
		}
	}
	
	public static void destroy(){
		Img = null ;
		ImgCount = null ;
	}
}
