/*
 * Downloads the category list from a fixed URL, parses the JSON array into CategoriesModel objects
 * with Gson, and reports it to a GetCategoriesInterface delegate. The fetch runs in the
 * background, and the delegate callbacks run on the UI thread before and after it, so delegate
 * must be set before execute().
 */
package com.lorrerix.asynctask;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorrerix.exception.ExceptionHandler;
import com.lorrerix.interfaces.GetCategoriesInterface;
import com.lorrerix.model.CategoriesModel;
import com.lorrerix.parser.Jsonparse;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GetCategoriesAsyncTask extends AsyncTask<Void, Void, List<CategoriesModel>> 
{

	private Jsonparse jsonParser=new Jsonparse();
	
	public GetCategoriesInterface delegate;
	private List<CategoriesModel> posts;
	private String errorMessage;

	/**
	 * Unlike the deal tasks, this uses a GET through Jsonparse.getResponse. The stream is closed
	 * in finally even when Gson throws. If parsing fails, posts is an empty list; if the request
	 * fails, posts stays null. errorMessage holds the text in both cases.
	 */
	private List<CategoriesModel> getRespose(String url)
	{
		try {
			InputStream is = jsonParser.getResponse(url);
			Reader reader=new InputStreamReader(is);
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			posts=new ArrayList<CategoriesModel>();
			try {
				posts=Arrays.asList(gson.fromJson(reader, CategoriesModel[].class));
			} finally {
				is.close();
			}
			return posts;
		} catch (Exception e) {
			errorMessage = new ExceptionHandler().exceptionMessage(e);
			return null;
		}
	}
	
	@Override
	protected List<CategoriesModel> doInBackground(Void... params)
	{
		return getRespose("http://deals.example/d/appservices/appcategories.aspx?mi=2687");
	}
	
	@Override
	protected void onPostExecute(List<CategoriesModel> result) 
	{
		// Reports the fields rather than result, so a failure arrives as a null or empty list plus
		// errorMessage.
		delegate.onGetCategoriesProcessFinish(posts,errorMessage);
	}
	
	@Override
	protected void onPreExecute() 
	{
		delegate.onGetCategoriesDealsPreexecute();
	}
}
