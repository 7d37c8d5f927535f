package ae.nornetix.mrak.utils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

public class PhoneUtil {

    /**
     * countryCode must be a numeric calling code, with or without "+", such as "+971". Any other
     * value throws NumberFormatException from parseInt. Parse errors give false.
     */
    public static boolean isPhoneNumberValid(String phoneNumber, String countryCode) {
        boolean isValid = false;
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        String regionCode = phoneUtil.getRegionCodeForCountryCode(Integer.parseInt(countryCode));
        try {
            Phonenumber.PhoneNumber phNumber = phoneUtil.parse(phoneNumber, regionCode);
            isValid = phoneUtil.isValidNumber(phNumber);

        } catch (NumberParseException e) {
            System.err.println(e);
        }
        return isValid;
    }
}
