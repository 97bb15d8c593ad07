/*
 * Returns the first case-insensitive match of a regular expression in a string.
 */
package com.zalrelor.qian100.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtil 
{

	 public static String getRegResult (String passIn, String pattern) {
	        Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE); // 不区分大小写
	        Matcher matcher = p.matcher(passIn);
	        matcher.find();// 匹配指定变量并将值放入后面的group中，group不能在find之前执行
	        // With no match, group() throws IllegalStateException.
	        return matcher.group( );
	    }
	
	 public void demo()
	 {
 	 }

}
