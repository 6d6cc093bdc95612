/*
 * Static input checks and display-masking helpers for Android forms. validate trims an EditText's
 * text and runs each requested rule code through the is* matchers. It ANDs the results and passes
 * at most one message to CustomToastUtils.showDefault; the other methods taking a Context also
 * pass a message on failure. The single-field matchers (isEmail, isMobileNO, isVeriCode,
 * isNumeric, isIDCard) treat null or empty input as passing, so emptiness must be checked with
 * NOT_NULL or isEmpty. No state is shared; every member is static.
 */
package com.nortarex.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidateUtil {
    /**
     * Rule codes for validate. Their numeric order sets message priority: a NOT_NULL failure is
     * always reported, otherwise the smallest failing code.
     */
    public static final int NOT_NULL = 0;
    public static final int EMAIL = 1;
    public static final int MOBILE = 2;
    public static final int NUMBER = 3;
    public static final int VERI_CODE = 4;
    /**
     * 按多种规则验证EditText
     * @param et 要验证的出入的文本框
     * @param ct  上下文
     * @param contentName  内容名称
     * @param typeCodes  类型
     * @return 验证结果
     */
    public static boolean validate(EditText et,Context ct,String contentName,
                                   int...typeCodes){
        //未通过的规则中，不能为空的提示优先，其余按编码越小越优先
        String content = et.getText().toString().trim(); //输入内容
        // NOT_NULL overwrites any value here, while other codes only replace a larger one. For
        // codes {MOBILE, EMAIL} with both failing, warn becomes MOBILE (2) and then EMAIL (1), so
        // the email message is shown.
        int warn = -1; //默认无错误提示
        //标记：通过验证code集合时，为所有标记进行 且 运算。
        //只有全部true时，结果才为true
        boolean result = true;
        if(null != typeCodes && typeCodes.length > 0){ //要验证的列表为空，则直接返回true
            // Every code is evaluated even after a failure, so warn sees all failing rules before
            // one is chosen.
            for (int i = 0; i < typeCodes.length; i++) {
                //临时结果变量
                boolean currentResult;
                // Empty content passes every matcher below, so a blank field fails only through
                // NOT_NULL. For codes {NOT_NULL, MOBILE} with blank input, only the NOT_NULL
                // message appears.
                switch (typeCodes[i]) {
                    case NOT_NULL://不能为空
                        //通过验证
                        if(!TextUtils.isEmpty(content)){
                            currentResult=true;
                        }else{
                            currentResult=false;
                            warn = NOT_NULL;//给出提示
                        }
                        break;
                    case EMAIL://匹配邮箱
                        if(isEmail(content)){
                            currentResult=true;
                        }else{
                            currentResult=false;
                            if(warn == -1 || warn >  EMAIL){
                                warn = EMAIL;//给出提示
                            }
                        }
                        break;
                    case MOBILE://匹配手机号
                        //通过验证
                        if(isMobileNO(content)){
                            currentResult=true;
                        }else{
                            currentResult=false;
                            //给出提示
                            if(warn == -1 || warn >  MOBILE){
                                warn = MOBILE;
                            }
                        }
                        break;
                    case NUMBER://匹配数字
                        //通过验证
                        if(isNumeric(content)){
                            currentResult=true;
                        }else{
                            currentResult=false;
                            //给出提示
                            if(warn == -1 || warn >  NUMBER){
                                warn = NUMBER;
                            }
                        }
                        break;
                    case VERI_CODE://验证码，匹配4位数字
                        //通过验证
                        if(isVeriCode(content)){
                            currentResult=true;
                        }else{
                            currentResult=false;
                            //给出提示
                            if(warn == -1 || warn >  VERI_CODE){
                                warn = VERI_CODE;
                            }
                        }
                        break;

                    // An unknown code makes the overall result false but leaves warn unchanged, so
                    // it can fail without any message.
                    default:
                        currentResult=false;
                        break;
                }
                //进行与运算
                result =result & currentResult;
            }
        }

        // At most one prompt is shown, for the winning code. The NOT_NULL text names the field
        // (contentName).
        switch (warn) { //根据优先的未通过验证，提示给用户
            case NOT_NULL:
                CustomToastUtils.showDefault(ct, contentName + "不能为空！");
                break;
            case EMAIL:
                CustomToastUtils.showDefault(ct, "电子邮件格式不正确！");
                break;
            case MOBILE:
                CustomToastUtils.showDefault(ct, "请输入正确的手机号码！");
                break;
            case NUMBER:
                CustomToastUtils.showDefault(ct, "请输入正确的数字！");
                break;
            case VERI_CODE:
                CustomToastUtils.showDefault(ct, "验证码为四位数字！");
                break;

            default:
                break;
        }
        // True only when every listed rule passed. Repeating a code in typeCodes gives the same
        // answer.
        return result;
    }

    /**
     * 验证邮箱输入是否合法
     * @param email 邮箱地址
     * @return true时合法 false 不合法
     */

    public static boolean isEmail(String email) {
        if (email != null && !email.equals("")) {
            String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
            Pattern p = Pattern.compile(str);
            Matcher m = p.matcher(email);
            return m.matches();
        } else {
            // Null or empty counts as valid; callers that need a value pair this with NOT_NULL.
            return true;
        }
    }

    /**
     * 验证手机号码输入是否合法
     * @param mobiles  手机号码
     * @return true时合法 false 不合法
     */
    public static boolean isMobileNO(String mobiles) {
        if (mobiles != null && !mobiles.equals("")) {
            // matches() requires the whole string: one of the listed 13, 15 or 18 prefixes
            // followed by exactly eight digits, so 13812345678 passes and a 12-digit string fails.
            Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
            Matcher m = p.matcher(mobiles);
            return m.matches();
        } else {
            return true;
        }
    }

    /**
     * 验证验证码是否合法(4位数字)
     * @param veriCode  验证码
     * @return true时合法 false 不合法
     */
    public static boolean isVeriCode(String veriCode) {
        if (veriCode != null && !veriCode.equals("")) {
            // Exactly four digits; by default Java's \d matches only 0–9. So "0123" passes and
            // "123" fails.
            Pattern p = Pattern.compile("^\\d{4}$");
            Matcher m = p.matcher(veriCode);
            return m.matches();
        } else {
            return true;
        }
    }

    /**
     * 验证是否为数字[0-9]
     * @param str
     *            要验证的文本
     * @return 是否验证通过
     */
    public static boolean isNumeric(String str) {
        if (str != null && !str.equals("")) {
            // matches() needs every character to be a digit, so "-1" and "1.5" fail. The star
            // would accept empty text, but empty is already handled above.
            Pattern pattern = Pattern.compile("[0-9]*");
            Matcher isNum = pattern.matcher(str);
            return isNum.matches();
        }
        return true;
    }

    /**
     * 验证是否合法
     * @param Url  网址
     * @return true时不是安装包(apk)地址，false 是
     */
    public static boolean isUrl(String Url) {
        if (Url != null && !Url.equals("")) {
            Pattern p = Pattern.compile(".*?$(?<!.[apk|APK])");
            Matcher m = p.matcher(Url);
            return m.matches();
        }else{
            return true;
        }
    }

    /**
     * 联系电话验证
     * @param ct  上下文
     * @param link_phone 联系电话
     * @param msg 验证失败时的提示
     */
    public static boolean linkPhoneCheck(Context ct, String link_phone, String msg) {
        // A full match accepts any of three forms. The first is 11 digits starting with 1 then
        // 3–9. The second is a 0 plus two or three nonzero digits, then 5–8 digits with or without
        // a hyphen, e.g. 0755-1234567. The third is 6–9 digits not starting with 0.
        Pattern regex= Pattern.compile("^(1[3-9][0-9]{9}|[0][1-9]{2,3}-[0-9]{5,8}|[0][1-9]{2,3}[0-9]{5,8}|[1-9]{1}[0-9]{5,8})$");
        Matcher matcherphone = regex.matcher(link_phone);
        boolean booleanphone = matcherphone.matches();
        if (!booleanphone){
            // The caller's msg is shown only on failure; a match shows nothing.
            CustomToastUtils.showDefault(ct, msg);
        }
        return booleanphone;
    }

    /**
     * 为空判断
     * @param str  判断值
     */
    public static boolean isEmpty(String str){
        // Whitespace-only text counts as non-empty here, unlike isBlank.
        return str == null||str.isEmpty()||str.equals("");
    }

    /**
     * 验证长度是否不超过指定长度
     * @param str 验证值
     */
    public static boolean lengthVerify(String str,int length){
        // The limit is inclusive: length 5 with limit 5 passes. str must not be null.
        return  str.length()<=length?true:false;
    }

    /**
     * 金额数据大小范围
     * @param str 验证值
     */
    public static boolean sizeVerify(String str,int minimum,int maximum){
        // A value that does not parse as a number (such as "" or ".") is out of bounds. Both
        // bounds are inclusive.
        double current_value;
        try {
            current_value = Double.valueOf(str);
        } catch (NumberFormatException e) {
            return false;
        }
        System.out.println("金额数据==="+current_value);
        // The int bounds are compared as doubles, so "100.5" with bounds 0..100 fails.
        return current_value>=minimum&&current_value<=maximum?true:false;
    }

    /**
     * 判断数值的整数部分是否相等
     * @param back 结果
     * @param str 判断值
     */
    public static boolean sizeCompare(String back,String str){
        // Unlike sizeVerify, a NumberFormatException from either argument propagates to the
        // caller.
        double backValue = Double.valueOf(back);
        double strValue = Double.valueOf(str);
        // The cast truncates toward zero, so "3.9" and "3.1" compare equal, and "-0.5" and "0.5"
        // both become 0.
        int backInt = (int)backValue;
        int strInt = (int)strValue;
                    return backInt==strInt?true:false;
    }

    /**
     * 判断是否为空
     * @param str 值
     */
    public static boolean isBlank(String str) {
        // Whitespace-only text and the exact lowercase string "null" both count as blank.
        return str == null || str.trim().length() == 0 || "null".equals(str);
    }

    public static String Object2String(Object object){
        // Null becomes an empty string rather than the text "null".
        return object==null?"":object.toString();
    }

    /**
     * 验证身份证合法性
     */
    public static boolean isIDCard(String idcard) {
        if (idcard != null && !idcard.equals("")) {
            // Accepts 18 characters (17 digits plus a final digit or uppercase X) or 15 digits;
            // lowercase x fails. matches() requires the whole input, so no anchors are needed.
            Pattern p = Pattern.compile("([0-9]{17}([0-9]|X))|([0-9]{15})");
            Matcher m = p.matcher(idcard);
            return m.matches();
        } else {
            return true;
        }
    }


    /**
     * 身份验证
     */

    public static boolean Retrievepassword(Context ct, String idcard, String bankaccount){
        // The checks run in order: both fields non-empty (messages come from idcardWhether), then
        // ID format, then account length. Each failure shows one message and returns false.
        if( ValidateUtil.idcardWhether(ct, idcard, bankaccount)){
            if (ValidateUtil.isIDCard(idcard)) {
                // Only the account's length is checked, not its characters.
                if (bankaccount.length() == 6 ) {
                    return true;
                }else{
                    CustomToastUtils.showDefault(ct,"尊敬的客户，您输入的银行卡号不正确，请重新输入！");
                }
            } else {
                CustomToastUtils.showDefault(ct, "尊敬的客户，您输入的证件号码无效，请重新输入！");
                return false;
            }
        }
        return false;
    }

    /**
     * 身份验证判断为空
     */
    public static boolean idcardWhether(Context ct, String idcard, String bankaccount){
        // The ID is checked before the account, so when both are empty only the ID message
        // appears.
        if (!ValidateUtil.isEmpty(idcard)) {
            if (!ValidateUtil.isEmpty(bankaccount)) {
                return true;
            }else{
                CustomToastUtils.showDefault(ct, "银行帐号不能为空！");
            }
        } else {
            CustomToastUtils.showDefault(ct, "开户人证件号码不能为空！");
        }
        return false;
    }

    /**
     * 密码是否一致
     */
    public static boolean passwordConsistent(Context ct, String str_new_password, String str_secondary_password){
        // The steps run in order: new password empty, confirmation empty, length, then equality.
        // Only the first failing step shows a message. The length test counts characters only.
        if (ValidateUtil.isEmpty(str_new_password)) {
            CustomToastUtils.showDefault(ct, "请输入新的密码！");
        } else if (ValidateUtil.isEmpty(str_secondary_password)) {
            CustomToastUtils.showDefault(ct, "请输入二次确认密码！");
        }
        else if(str_new_password.length() != 6){
            CustomToastUtils.showDefault(ct, "尊敬的客户，密码必须为6位数字，请重新输入！");
        }
        else {
            if (str_secondary_password.equals(str_new_password)) {
                return true;
            } else {
                CustomToastUtils.showDefault(ct, "尊敬的客户，您两次输入的新密码不一致，请重新输入！");
            }
        }
        return false;
    }

    /**
     * 设置密码是否一致
     */
    public static boolean setPasswordConsistent(Context ct, String str_new_password, String str_secondary_password){
        // Same sequence and rules as passwordConsistent; only the message texts differ.
        if (ValidateUtil.isEmpty(str_new_password)) {
            CustomToastUtils.showDefault(ct, "登录密码不能为空！");
        } else if (ValidateUtil.isEmpty(str_secondary_password)) {
            CustomToastUtils.showDefault(ct, "确认密码不能为空！");
        }
        else if(str_new_password.length() != 6){
            CustomToastUtils.showDefault(ct, "密码必须为6位数字，请重新输入！");
        }
        else {
            if (str_secondary_password.equals(str_new_password)) {
                return true;
            } else {
                CustomToastUtils.showDefault(ct, "两次输入的密码不一致，请重新输入！");
            }
        }
        return false;
    }


    /**
     * 去掉小数点后的0
     */
    public static String cancelZero(double num) {
        // num % 1 is zero for whole values, so 5.0 becomes "5" through the long cast while 5.25
        // stays "5.25". Whole values outside the long range are clamped by the cast.
        if ((num % 1) == 0) {
            return String.valueOf((long) num);

        }
        return String.valueOf(num);
    }
    /**
     * 截取字符串，不以"尊"开头时去掉首字符
     */
    public static String cutOut(String string){
        // substring(1, length) drops the first character, so "!abc" becomes "abc". An empty string
        // does not start with 尊, so it makes substring throw StringIndexOutOfBoundsException.
        return string.startsWith("尊")?string:string.substring(1, string.length());
    }


    /**
     * 隐藏姓名
     */
    public static String secretName(String name){
        StringBuilder str=new StringBuilder();
        // Keeps the first character and appends length−1 asterisks, capped at nine: "abc" gives
        // "a**", and a 12-character name gives its first character plus nine asterisks. An empty
        // name throws.
        str.append(name.substring(0, 1));
        String asterisk="*********";
        String substring = asterisk.substring(0, Math.min(10, name.length())-1);
        str.append(substring);
        return str.toString();
    }

    /**
     * 隐藏身份证号码
     */
    public static String secretCertificate(String certificate){
        if(certificate.length()==18){
            // For 18 characters, the characters at 8–13 are hidden; for 15, those at 6–11. Other
            // lengths are returned unchanged.
            certificate=certificate.substring(0, 8)+"******"+certificate.substring(14);
        }else if(certificate.length()==15){
            certificate=certificate.substring(0, 6)+"******"+certificate.substring(12);
        }
        return certificate;
    }

    /**
     * 隐藏手机号码
     */
    public static String secretPhone(String phone){
        // Keeps the first three characters and everything from index 7, so 13812345678 becomes
        // 138****5678. Input shorter than 7 characters throws StringIndexOutOfBoundsException.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
