/*
 * Sends one email, with an HTML body and optional file attachments, over authenticated SMTP on a
 * background thread. It shows a loading dialog while sending and a toast with the outcome
 * afterwards. onPreExecute shows the dialog on the UI thread; doInBackground creates the session,
 * builds the message and sends it. onPostExecute dismisses the dialog and shows the localized
 * success or failure text that doInBackground returned. All settings come from the constructor;
 * the execute arguments are not read.
 */
package com.drateren.mtrader.customwidget;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.nh.mtrader.start.R;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.StringUtils;
import com.drateren.mtrader.utils.ToastUtil;
import com.drateren.mtrader.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

/************************************************************
 * Description : 发送邮件
 ************************************************************/
public class SendMailTask extends AsyncTask<Integer, Integer, String> {

	/**
	 * Created in onPreExecute and made cancelable, so the user can close it while sending goes on.
	 */
	private Dialog alertDialog;
	private String emailTo, copyTo, subject, messageBody, fileName[];
	private final String SSL_FACTORY = "javax.net.ssl.SSLSocketFactory";
	/**
	 * username serves both as the SMTP login and as the From address.
	 */
	private String username, password;
	private Context c;

	public SendMailTask(String emailTo, String copyTo, String subject, String messageBody, String fileName[], String username, String password, Context c) {
		this.emailTo = emailTo;
		this.copyTo = copyTo;
		this.subject = subject;
		this.messageBody = messageBody;
		this.fileName = fileName;
		this.username = username;
		this.password = password;
		this.c = c;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		CustomDialog customDialog = new CustomDialog(c);
		alertDialog = customDialog.createLoadDialog(StringUtils.getString(R.string.uploading_log), false);
		alertDialog.setCancelable(true);
		alertDialog.show();
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
		if(c != null) {
			ToastUtil.showShort(result);
		}
	}
	
	@Override
	protected String doInBackground(Integer... messages) {

		Session session = createSessionObject();

		// Any exception from building or sending, such as a malformed address or an authentication
		// error, becomes the failure text instead of propagating.
		try {
			MimeMessage message = createMessage(emailTo, copyTo, subject, messageBody, fileName, session);
			Transport.send(message);
		} catch (Exception e) {
			e.printStackTrace();
			return StringUtils.getString(R.string.log_upload_fail);
		}
		return StringUtils.getString(R.string.log_upload_success);
	}

	private MimeMessage createMessage(String emailTo, String copyTo, String subject, String messageBody, String fileName[], Session session) throws MessagingException, UnsupportedEncodingException {
		MimeMessage message = new MimeMessage(session);
		message.setFrom(new InternetAddress(username));
		message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(emailTo));
		// Both TO and CC are parsed as comma-separated address lists.
		message.setRecipients(Message.RecipientType.CC, InternetAddress.parse(copyTo));
		message.setSubject(subject);
		Multipart mp = new MimeMultipart();
		BodyPart bp = new MimeBodyPart();
		// The body is sent as an HTML part in UTF-8.
		bp.setContent(messageBody, "text/html;charset=UTF-8");
		mp.addBodyPart(bp);

		if (fileName!=null) {
			// A failure on any attachment ends the loop, but the exception is swallowed, so the
			// mail still goes out with the parts added before it.
			try {
				 for (int i = 0; i < fileName.length; i++) {
					 // Empty entries are skipped rather than attached.
					 if (Utils.isEmpty(fileName[i])) {
						 continue;
					 }
					 bp = new MimeBodyPart();
					 FileDataSource fileds = new FileDataSource(fileName[i]);
					 bp.setDataHandler(new DataHandler(fileds));
					 // Only the file's base name is used, encoded so that non-ASCII names survive
					 // in the header.
					 bp.setFileName(MimeUtility.encodeWord(fileds.getName()));
					 mp.addBodyPart(bp);
				 }
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		message.setContent(mp);
		return message;
	}

	private Session createSessionObject() {
		Properties properties = new Properties();
		properties.put("mail.smtp.auth", "true");
		// The host is whatever Global.host returns for the default server name.
		properties.put("mail.smtp.host", Global.host("smtp.exmail.qq.com"));
		// Port 465 with the SSL socket factory encrypts the connection from the start; fallback
		// set to false stops JavaMail from retrying over a plain socket.
		properties.put("mail.smtp.port", "465");
		properties.put("mail.smtp.socketFactory.port", "465");
		properties.put("mail.smtp.socketFactory.class", SSL_FACTORY);
		properties.put("mail.smtp.socketFactory.fallback", "false");

		// The authenticator supplies the constructor's username and password when the SMTP auth
		// enabled above takes place.
		return Session.getInstance(properties, new Authenticator() {
			@Override
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(username, password);
			}
		});

	}

}
