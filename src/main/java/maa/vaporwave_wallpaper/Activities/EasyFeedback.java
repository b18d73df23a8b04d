/*
 * Collects an email address, a system-info flag and a context through Builder, copies them into an
 * EasyFeedback, and start() passes the first two as "email" and "with_info" extras when opening
 * FeedbackActivity.
 */
package maa.vaporwave_wallpaper.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class EasyFeedback
{

	private String emailId;
	private boolean withSystemInfo;

	private Context context;


	public void start()
	{
		Intent intent = new Intent(context, FeedbackActivity.class);
		intent.putExtra("email", emailId);
		intent.putExtra("with_info", withSystemInfo);
		// Starting an activity from a non-Activity context, such as the application context, needs
		// a new task.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);

	}

	private EasyFeedback(Builder b )
	{
		this.emailId = b.emailId;
		this.context = b.context;
		this.withSystemInfo = b.withSystemInfo;
	}

	public static class Builder
	{

		private String emailId;
		private boolean withSystemInfo;

		private Context context;

		public Builder(Context context)
		{
			this.context = context;
		}

		public Builder withEmail(String emailId)
		{
			this.emailId = emailId;
			return this;
		}


		/**
		 * Returns void, so it cannot be chained; call it on the builder before build(). The flag
		 * stays false if it is never set.
		 */
		public void setWithSystemInfo(boolean withSystemInfo)
		{
			this.withSystemInfo = withSystemInfo;
		}

		public EasyFeedback build()
		{
			return new EasyFeedback(this);
		}

	}
}
