package net.melsafen.jhub.jstore.activity;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import net.melsafen.jhub.json.SonAccount;
import net.melsafen.jhub.json.SonContent;
import net.melsafen.jhub.json.SonPaymentMethods;
import net.melsafen.jhub.json.SonSignUp;
import net.melsafen.jhub.json.SonSuccess;
import net.melsafen.jhub.jstore.service.ServiceUrls;

/**
 * STAND-IN for the purchase SDK's billing and sign-in service (the client that WebHubServiceFactory
 * hands out, and the server behind it), which is not rebuilt. It runs in the app's process and
 * lets the SDK screens work: it knows one account (mobile MOBILE), sends verification codes (the
 * "SMS" is kept for sentCode) and checks them, issues a session password at login and checks it
 * on every request, lists the payment methods USSD, MTN and IPG, answers each item asked for by
 * sku (numbered in the order asked) and a bank page URL, and answers "not paid" for every
 * purchase: only a test's own call to markPaid makes an item paid.
 */
public class WebHubService {
	public static final String MOBILE = "09121112233";
	static final String USER_CODE = "jhub-1001";
	static final String USER_NAME = "sara";

	private static final SecureRandom random = new SecureRandom();
	private static final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	private static final Map<String, Long> itemIds = new ConcurrentHashMap<String, Long>();
	private static final Set<String> paid = Collections.synchronizedSet(new HashSet<String>());
	private static volatile String sessionPassword;
	private static volatile String mtnNum;

	/** For tests only: the user has paid for the item. */
	public static void markPaid(String sku) {
		paid.add(sku);
	}

	/** The verification code last sent to a mobile number, as its SMS would show it. */
	public static String sentCode(String mobile) {
		return codes.get(mobile);
	}

	public WebHubServiceResponse<SonAccount> sendVerifyCode(String mobile) {
		if (!MOBILE.equals(mobile))
			return refuse(new SonAccount(), "ACCOUNT_NOT_FOUND");
		sendCode(mobile);
		return answer(new SonAccount(USER_CODE, USER_NAME, null));
	}

	public WebHubServiceResponse<SonAccount> login(String mobile, String code, String email) {
		if (!checkCode(mobile, code))
			return refuse(new SonAccount(), "INVALID_VERIFY_CODE");
		sessionPassword = UUID.randomUUID().toString();
		return answer(new SonAccount(USER_CODE, USER_NAME, sessionPassword));
	}

	public WebHubServiceResponse<SonSignUp> getAccountInfo(String userCode, String password) {
		if (!signedIn(userCode, password))
			return refuse(new SonSignUp(), "INVALID_SESSION");
		return answer(new SonSignUp(USER_CODE, USER_NAME, "Sara", "Karimi", mtnNum, mtnNum != null, 1));
	}

	public WebHubServiceResponse<SonSuccess> sendMtnVerifyCode(String userCode, String password, String mobile) {
		if (!signedIn(userCode, password))
			return refuse(new SonSuccess(), "INVALID_SESSION");
		sendCode(mobile);
		return answer(new SonSuccess());
	}

	public WebHubServiceResponse<SonSuccess> verifyMtn(String userCode, String password, String mobile, String code) {
		if (!signedIn(userCode, password))
			return refuse(new SonSuccess(), "INVALID_SESSION");
		if (!checkCode(mobile, code))
			return refuse(new SonSuccess(), "INVALID_VERIFY_CODE");
		mtnNum = mobile;
		return answer(new SonSuccess());
	}

	public WebHubServiceResponse<SonPaymentMethods> getPaymentMethods(String userCode, String password) {
		if (!signedIn(userCode, password))
			return refuse(new SonPaymentMethods(), "INVALID_SESSION");
		return answer(new SonPaymentMethods(Arrays.asList("USSD", "MTN", "IPG")));
	}

	public WebHubServiceResponse<SonContentDetails> getInAppContent(String userCode, String password,
			String packageName, String sku, String type) throws JSONException {
		if (!signedIn(userCode, password))
			return refuse(new SonContentDetails(), "INVALID_SESSION");
		synchronized (itemIds) {
			if (!itemIds.containsKey(sku))
				itemIds.put(sku, itemIds.size() + 1L);
		}
		return answer(new SonContentDetails(content(sku, packageName)));
	}

	public WebHubServiceResponse<SonContentDetails> getDetailsContent(String userCode, String password,
			Long articleId) throws JSONException {
		if (!signedIn(userCode, password))
			return refuse(new SonContentDetails(), "INVALID_SESSION");
		String sku = sku(articleId);
		if (sku == null)
			return refuse(new SonContentDetails(), "CONTENT_NOT_FOUND");
		return answer(new SonContentDetails(content(sku, null)));
	}

	/** Every payment starts unpaid; the user finishes it outside the app. */
	public WebHubServiceResponse<SonPaymentInitiate> initiatePayment(String userCode, String password,
			String methodType, Long itemId, String contentType, boolean firstRequest, String developerPayload) {
		if (!signedIn(userCode, password))
			return refuse(new SonPaymentInitiate(), "INVALID_SESSION");
		if (sku(itemId) == null)
			return refuse(new SonPaymentInitiate(), "CONTENT_NOT_FOUND");
		String instructions = "USSD".equals(methodType) ? "Dial *780*" + itemId + "# to pay."
				: "Confirm the payment sent to " + mtnNum + ".";
		return answer(new SonPaymentInitiate("NOT_PAID", instructions));
	}

	public WebHubServiceResponse<BankUrlSon> getBankingUrlInApp(String userCode, String password, Long itemId,
			String type, long count, String r, boolean withPayload, String developerPayload) {
		if (!signedIn(userCode, password))
			return refuse(new BankUrlSon(), "INVALID_SESSION");
		if (sku(itemId) == null)
			return refuse(new BankUrlSon(), "CONTENT_NOT_FOUND");
		String url = ServiceUrls.getBankPageUrl() + "?id=" + itemId + "&type=" + type + "&count=" + count + "&r=" + r;
		return answer(new BankUrlSon(withPayload ? url + "&payload=" + android.net.Uri.encode(developerPayload) : url));
	}

	private static void sendCode(String mobile) {
		codes.put(mobile, String.valueOf(10000 + random.nextInt(90000)));
	}

	/** A code is good for one login. */
	private static boolean checkCode(String mobile, String code) {
		return code != null && codes.remove(mobile, code);
	}

	private static boolean signedIn(String userCode, String password) {
		return USER_CODE.equals(userCode) && password != null && password.equals(sessionPassword);
	}

	private static String sku(Long articleId) {
		for (Map.Entry<String, Long> item : itemIds.entrySet())
			if (item.getValue().equals(articleId))
				return item.getKey();
		return null;
	}

	/** An item; a paid one carries its purchase data. */
	private static SonContent content(String sku, String packageName) throws JSONException {
		long id = itemIds.get(sku);
		String purchase = null;
		if (paid.contains(sku))
			purchase = new JSONObject().put("orderId", "jhub." + id).put("packageName", packageName)
					.put("productId", sku).put("purchaseState", 0).toString();
		return new SonContent(id, sku, "jhub", "In-app item " + sku, null, 25000L * id, null, "Rial",
				paid.contains(sku), purchase, null);
	}

	private static <T> WebHubServiceResponse<T> answer(T son) {
		return new WebHubServiceResponse<T>(son);
	}

	private static <T extends SonSuccess> WebHubServiceResponse<T> refuse(T son, String message) {
		son.refuse(message);
		return answer(son);
	}
}
