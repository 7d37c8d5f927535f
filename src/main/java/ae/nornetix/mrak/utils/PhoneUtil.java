package ae.nornetix.mrak.utils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

public class PhoneUtil {

    /**
     * counteCode must be a numeric calling code without "+", such as "971". Any other value throws
     * NumberFormatException from parseInt. Parse errors give false.
     */
    public static boolean isPhoneNumberValid(String phoneNumber, String counteCode) {
        boolean isValid = false;
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        String countryCodeValue = phoneUtil.getRegionCodeForCountryCode(Integer.parseInt(counteCode));
        try {
            Phonenumber.PhoneNumber phNumber = phoneUtil.parse(phoneNumber, countryCodeValue);
            isValid = phoneUtil.isValidNumber(phNumber);

        } catch (NumberParseException e) {
            System.err.println(e);
        }
        return isValid;
    }
}
