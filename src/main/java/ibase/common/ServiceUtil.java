package ibase.common;

import ibase.exception.InvalidParameterException;

import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Base64;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.glassfish.jersey.jackson.JacksonFeature;

public final class ServiceUtil {

	private static final Client CLIENT = ClientBuilder.newClient().register(JacksonFeature.class);

	private ServiceUtil() {
	}

	/** Formats the messages of a resource bundle. */
	public static class Translator {

		private final ResourceBundle bundle;

		Translator(ResourceBundle bundle) {
			this.bundle = bundle;
		}

		public String message(String key, Object... args) {
			return MessageFormat.format(bundle.getString(key), args);
		}
	}

	/** The locale named by the text (as "pt-BR" or "pt_BR"); the default locale for null or empty. */
	public static Locale getLocale(String locale) {
		return locale == null || locale.isEmpty() ? Locale.getDefault() : Locale.forLanguageTag(locale.replace('_', '-'));
	}

	public static Translator getTranslator(ResourceBundle bundle) {
		return new Translator(bundle);
	}

	/** Logs the message and answers it, as plain text, with the status. */
	public static Response buildException(Response.Status status, Logger logger, String message) {
		logger.warning(message);
		return Response.status(status).entity(message).type(MediaType.TEXT_PLAIN + ";charset=UTF-8").build();
	}

	/** A client that reads JSON. */
	public static Client getClient() {
		return CLIENT;
	}

	public static String encodeToBase64(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	public static String decodeFromBase64(String base64) {
		try {
			return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			throw new InvalidParameterException("Invalid id: " + base64);
		}
	}
}
