package com.selvetor.autoshow.server;

import com.selvetor.autoshow.AutoShow;
import com.selvetor.autoshow.common.CommonUtil;
import com.selvetor.autoshow.common.ConnectionUtil;
import com.selvetor.autoshow.model.UserContext;

import org.json.JSONObject;

public class NGNServer {
	
	/**
	 * Save article
	 * 
	 * @param uc user context(authprovider token device)
	 * @param articleId article id
	 * @return true if the server reported no error
	 */
	public static boolean saveArticle(UserContext uc, String articleId) {
		// For an article id of 123, the URL is the content server prefix + the save prefix + "123?"
		// followed by the signed query string.
		String saveUrl = AutoShow.appConfig.getNGN_SERVER_URL_PREFIX() + AutoShow.appConfig.getPRODUCTION_SAVE_ARTICLE_URL_PREFIX() + articleId + "?" + CommonUtil.getSignedServerUrl(null);

		String response = ConnectionUtil.postUrl(saveUrl);

		return processJSONResponse(response);
	}

	/**
	 * Delete article
	 * 
	 * @param uc user context (authprovider token device)
	 * @param articleId article id
	 * @return true if the server reported no error
	 */
	public static boolean deleteArticle(UserContext uc, String articleId) {
		String deleteUrl = AutoShow.appConfig.getNGN_SERVER_URL_PREFIX() + AutoShow.appConfig.getPRODUCTION_UNSAVE_ARTICLE_URL_PREFIX() + articleId + "?" + CommonUtil.getSignedServerUrl(null);

		String response = ConnectionUtil.deleteUrl(deleteUrl);

		return processJSONResponse(response);
	}

	
	/**
	 * Returns true only when the response parses and its "error" value is missing or empty. On a
	 * parse failure the exception message is used instead, so the result is false unless that
	 * message is empty.
	 */
	public static boolean processJSONResponse(String response) {
		String errorMessage = "";
		try {
			JSONObject json = new JSONObject(response);
			errorMessage = json.optString("error");
		} catch (Exception e) {
			if (AutoShow.DEVELOPER_MODE) {
				e.printStackTrace();
			}			
			errorMessage = e.getMessage();
		}

		return "".equals(errorMessage);
	}
}
