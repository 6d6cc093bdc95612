package com.nortarex.ui;

import static com.nortarex.utils.ValidateUtil.MOBILE;
import static com.nortarex.utils.ValidateUtil.NOT_NULL;
import static com.nortarex.utils.ValidateUtil.NUMBER;
import static com.nortarex.utils.ValidateUtil.VERI_CODE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.nortarex.utils.ValidateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The input checks the login and password screens rest on, and the prompt each failure shows. */
@RunWith(RobolectricTestRunner.class)
public class ValidateUtilTest {

	private final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void anEmptyFieldIsReportedByItsNameBeforeAnyFormatRule() {
		assertEquals("客户编码不能为空！", refused("", "客户编码", NOT_NULL));
		assertEquals("验证码不能为空！", refused("", "验证码", VERI_CODE, NOT_NULL));
		assertTrue("format rules leave an empty field to NOT_NULL", passes("", "手机号码", MOBILE, NUMBER));
	}

	@Test
	public void numberCodeLengthAndMobileRules() {
		assertEquals("请输入正确的数字！", refused("12a", "客户编码", NUMBER));
		assertEquals("验证码为四位数字！", refused("123", "验证码", NOT_NULL, VERI_CODE));
		assertEquals("请输入正确的手机号码！", refused("12812345678", "手机号码", MOBILE));
		assertTrue(passes("0123", "验证码", NOT_NULL, VERI_CODE, NUMBER));
		assertTrue(passes("13812345678", "手机号码", NOT_NULL, MOBILE));
	}

	@Test
	public void passwordsMustBeSixCharactersAndAgree() {
		assertFalse(ValidateUtil.setPasswordConsistent(screen, "12345", "12345"));
		assertEquals("密码必须为6位数字，请重新输入！", LoginTest.message());
		assertFalse(ValidateUtil.setPasswordConsistent(screen, "123456", "123465"));
		assertEquals("两次输入的密码不一致，请重新输入！", LoginTest.message());
		assertFalse(ValidateUtil.passwordConsistent(screen, "1234567", "1234567"));
		assertEquals("尊敬的客户，密码必须为6位数字，请重新输入！", LoginTest.message());
		assertFalse(ValidateUtil.Retrievepassword(screen, "440301199001011234", "6222021234567890"));
		assertEquals("尊敬的客户，您输入的银行卡号不正确，请重新输入！", LoginTest.message());
		assertFalse(ValidateUtil.Retrievepassword(screen, "44030119920202456x", "666677"));
		assertEquals("尊敬的客户，您输入的证件号码无效，请重新输入！", LoginTest.message());
		ShadowAlertDialog.reset();
		assertTrue(ValidateUtil.setPasswordConsistent(screen, "123456", "123456"));
		assertTrue(ValidateUtil.Retrievepassword(screen, "44030119920202456X", "666677"));
		assertEquals("", LoginTest.message());
	}

	/** Validates the text and returns the prompt shown. */
	private String refused(String text, String name, int... rules) {
		ShadowAlertDialog.reset();
		assertFalse(ValidateUtil.validate(field(text), screen, name, rules));
		return LoginTest.message();
	}

	/** Validates the text and checks no prompt is shown. */
	private boolean passes(String text, String name, int... rules) {
		ShadowAlertDialog.reset();
		boolean ok = ValidateUtil.validate(field(text), screen, name, rules);
		assertEquals("", LoginTest.message());
		return ok;
	}

	private EditText field(String text) {
		EditText et = new EditText(screen);
		et.setText(text);
		return et;
	}
}
