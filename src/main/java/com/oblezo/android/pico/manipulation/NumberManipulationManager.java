/*
 * Rewrites a phone number by saved rules, according to its type and where it came from. reload
 * must run first: it loads the shared NumberManipulationData, derives the main number's country
 * code, national parts and range into the static mainNumber, then saves the data; until then every
 * call returns an empty string. manipulateNumber strips spaces and applies the domestic rules,
 * then parses the number with libphonenumber against the main number's region. It then classifies
 * the number as international, domestic or non-domestic and applies the rule store that matches
 * the call source. getManipulatedNumber wraps it and, when the result is empty, retries with each
 * international rule; every failure comes back as an empty string.
 */
package com.oblezo.android.pico.manipulation;

import android.util.Log;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.oblezo.android.infra.AppContext;
import com.oblezo.log.GeneralUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class NumberManipulationManager {
    private static NumberManipulationManager instance = null;
    /**
     * Shared settings graph; it is null until reload loads it, and each manipulation call reads
     * it.
     */
    public static NumberManipulationData manipulationData = null;
    /**
     * The device's own number: reload fills in its parts, and manipulateNumber parses against its
     * region and compares country codes with it.
     */
    public static PhoneNumberInfo mainNumber = new PhoneNumberInfo();
    public static NumberRange mainNumberSettings = null;
    private final String defaultValue = "";

    /**
     * Lazily creates the single instance; synchronized so that concurrent first calls share one
     * object.
     */
    public static synchronized NumberManipulationManager getInstance() {
        if (instance == null) {
            instance = new NumberManipulationManager();
        }
        return instance;
    }

    /**
     * Returns the rewritten number. A caller-list match returns the domestic-rule result as it
     * stands, while invalid, shared-cost or unparsable input returns an empty string. Fills
     * phoneNumberInfo along the way.
     */
    private static String manipulateNumber(PhoneNumberInfo phoneNumberInfo, String number, CallSource callSource) {
        try {
            // Starts from the main number's cnl part; it is replaced below only when the number
            // gets through validation.
            phoneNumberInfo.cnlNumber = mainNumber.cnlNumber;
            // Spaces are stripped, e.g. "030 1234" becomes "0301234"; a null number throws here,
            // and the outer catch turns that into an empty string.
            String newNumber = number.replace(" ", "");
            phoneNumberInfo.fullOrigNumber = newNumber;
            phoneNumberInfo.normalizedNumber = phoneNumberInfo.fullOrigNumber;
            // origNumber briefly holds the cleaned number, then receives the domestic rules'
            // result, which is the value that gets parsed.
            phoneNumberInfo.origNumber = phoneNumberInfo.fullOrigNumber;
            phoneNumberInfo.origNumber = NumberManipulator.applyRules(phoneNumberInfo, manipulationData.ruleCollection.domesticRules.entries);
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            // Parsed relative to the main number's region, so a number in national format takes
            // that region's country code; a parse failure is caught below and gives an empty
            // string.
            Phonenumber.PhoneNumber parse = phoneUtil.parse(phoneNumberInfo.origNumber, mainNumber.twoLetterCountryCode);
            // The caller-list check comes before validation, so a match skips the validity and
            // type checks entirely.
            if (NumberManipulator.matchesAny(phoneNumberInfo.origNumber, manipulationData.callerRules.entries)) {
                StringBuilder sb = new StringBuilder("exception ");
                sb.append(callSource);
                return phoneNumberInfo.origNumber;
            } else if (!phoneUtil.isValidNumber(parse)) {
                Log.e("NumberManipulationManager", "not a valid phone number");
                return "";
            } else if (phoneUtil.getNumberType(parse) == PhoneNumberUtil.PhoneNumberType.SHARED_COST) {
                StringBuilder sb = new StringBuilder("number type: ");
                sb.append(PhoneNumberUtil.PhoneNumberType.SHARED_COST);
                return "";
            } else {
                phoneNumberInfo.countryCode = parse.getCountryCode();
                phoneNumberInfo.twoLetterCountryCode = PhoneNumberUtil.getInstance().getRegionCodeForNumber(parse);
                phoneNumberInfo.nationalNumber = String.valueOf(parse.getNationalNumber());
                // E164 without the plus sign, e.g. +49301234 becomes 49301234.
                phoneNumberInfo.internationalNumber = phoneUtil.format(parse, PhoneNumberUtil.PhoneNumberFormat.E164).replace("+", "");
                // "start,end" offsets into the national number
                String[] split = manipulationData.numberSettings.suffix.split(",");
                // With suffix "0,3" and national number 301234567, cnlNumber is 301 and
                // shortNumber is 234567; a missing comma or offsets past the end throw, and the
                // outer catch turns that into an empty result.
                int cnlStart = Integer.valueOf(split[0]).intValue();
                int cnlEnd = Integer.valueOf(split[1]).intValue();
                String str = "";
                phoneNumberInfo.cnlNumber = phoneNumberInfo.nationalNumber.substring(cnlStart, cnlEnd);
                phoneNumberInfo.shortNumber = phoneNumberInfo.nationalNumber.substring(cnlEnd);
                try {
                    // Keeps what remains of the out-of-country dialling string once the national
                    // digits are removed; a failure is only logged and leaves cspNumber as it was.
                    phoneNumberInfo.cspNumber = phoneUtil.formatOutOfCountryCallingNumber(parse, mainNumber.twoLetterCountryCode).replace(phoneNumberInfo.nationalNumber, str);
                } catch (Exception e) {
                    StringBuilder sb = new StringBuilder("error while trying to get csp");
                    sb.append(e);
                    Log.e("NumberManipulationManager", sb.toString());
                }
                // Looks up a range for the cnl and short parts; a non-null range makes a
                // non-mobile number in the main country count as a domestic landline.
                NumberRange range = NumberManipulator.findRange(phoneNumberInfo.cnlNumber, phoneNumberInfo.shortNumber);
                StringBuilder cnlNumberLog = new StringBuilder("numberTypes  cnlNumber: ");
                cnlNumberLog.append(phoneNumberInfo.cnlNumber);
                StringBuilder countryCodeLog = new StringBuilder("numberTypes  countryCode: ");
                countryCodeLog.append(phoneNumberInfo.countryCode);
                StringBuilder fullOrigNumberLog = new StringBuilder("numberTypes  fullOrigNumber: ");
                fullOrigNumberLog.append(phoneNumberInfo.fullOrigNumber);
                StringBuilder internationalNumberLog = new StringBuilder("numberTypes  internationalNumber: ");
                internationalNumberLog.append(phoneNumberInfo.internationalNumber);
                StringBuilder nationalNumberLog = new StringBuilder("numberTypes  nationalNumber: ");
                nationalNumberLog.append(phoneNumberInfo.nationalNumber);
                StringBuilder origNumberLog = new StringBuilder("numberTypes  origNumber: ");
                origNumberLog.append(phoneNumberInfo.origNumber);
                StringBuilder shortNumberLog = new StringBuilder("numberTypes  shortNumber: ");
                shortNumberLog.append(phoneNumberInfo.shortNumber);
                StringBuilder cspNumberLog = new StringBuilder("numberTypes  cspNumber: ");
                cspNumberLog.append(phoneNumberInfo.cspNumber);
                StringBuilder twoLetterCountryCodeLog = new StringBuilder("numberTypes  twoLetterCountryCode: ");
                twoLetterCountryCodeLog.append(phoneNumberInfo.twoLetterCountryCode);
                NumberType numberType;
                // Checks run in order. A mobile number in the main country is domestic only if its
                // cnl part passes the domestic-mobile prefix check. Any other country code is
                // international, mobile numbers included. A landline in the main country is
                // domestic when a range exists or the cnl part is empty, e.g. with suffix "0,0".
                if (phoneUtil.getNumberType(parse) == PhoneNumberUtil.PhoneNumberType.MOBILE && phoneNumberInfo.countryCode == mainNumber.countryCode) {
                    numberType = NumberType.NON_DOMESTIC_MOBILE;
                    if (NumberManipulator.isDomesticMobilePrefix(phoneNumberInfo.cnlNumber)) {
                        numberType = NumberType.DOMESTIC_MOBILE;
                    }
                } else if (phoneNumberInfo.countryCode != mainNumber.countryCode) {
                    numberType = NumberType.INTERNATIONAL;
                } else if (range != null || phoneNumberInfo.cnlNumber.equals("")) {
                    numberType = NumberType.DOMESTIC_LANDLINE;
                } else {
                    numberType = NumberType.NON_DOMESTIC_LANDLINE;
                }
                // Each type maps to one rule set: international to suffixRuleSet, domestic to
                // prefixRuleSet, non-domestic to manualRules. Address-book numbers use that set's
                // prefixStore and dialer numbers its exceptionStore.
                switch (numberType) {
                    case INTERNATIONAL:
                        StringBuilder internationalLog = new StringBuilder("call type international ");
                        internationalLog.append(callSource);
                        switch (callSource) {
                            case ADDRESS_BOOK:
                                return NumberManipulator.applyRules(phoneNumberInfo, manipulationData.ruleCollection.suffixRuleSet.prefixStore.entries);
                            case DIALER:
                                return NumberManipulator.applyRules(phoneNumberInfo, manipulationData.ruleCollection.suffixRuleSet.exceptionStore.entries);
                            default:
                                // With the enum's two current sources this branch is not taken; it
                                // would return the space-stripped input.
                                return newNumber;
                        }
                    case DOMESTIC_MOBILE:
                    case DOMESTIC_LANDLINE:
                        StringBuilder domesticLog = new StringBuilder("call type domestic ");
                        domesticLog.append(callSource);
                        switch (callSource) {
                            case ADDRESS_BOOK:
                                return NumberManipulator.applyRules(phoneNumberInfo, manipulationData.ruleCollection.prefixRuleSet.prefixStore.entries);
                            case DIALER:
                                return NumberManipulator.applyRules(phoneNumberInfo, manipulationData.ruleCollection.prefixRuleSet.exceptionStore.entries);
                            default:
                                return newNumber;
                        }
                    case NON_DOMESTIC_MOBILE:
                    case NON_DOMESTIC_LANDLINE:
                        StringBuilder nonDomesticLog = new StringBuilder("call type non domestic ");
                        nonDomesticLog.append(callSource);
                        switch (callSource) {
                            case ADDRESS_BOOK:
                                return NumberManipulator.applyRules(phoneNumberInfo, manipulationData.ruleCollection.manualRules.prefixStore.entries);
                            case DIALER:
                                return NumberManipulator.applyRules(phoneNumberInfo, manipulationData.ruleCollection.manualRules.exceptionStore.entries);
                            default:
                                return newNumber;
                        }
                    default:
                        return newNumber;
                }
            }
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder("not a valid phone number: ");
            sb.append(e);
            Log.e("NumberManipulationManager", sb.toString());
            return "";
        }
    }

    /**
     * Public entry point; returns the rewritten number, or an empty string when neither the number
     * itself nor any single international rule yields one.
     */
    public static String getManipulatedNumber(String number, CallSource callSource) {
        String manipulatedNumber = "";
        try {
            PhoneNumberInfo phoneNumberInfo = new PhoneNumberInfo();
            manipulatedNumber = manipulateNumber(phoneNumberInfo, number, callSource);
            // A null or empty result means the number was rejected; only then are the
            // international rules tried.
            if (manipulatedNumber == null || manipulatedNumber.equals("")) {
                // Retry with each international rule applied on its own
                Iterator it = manipulationData.ruleCollection.internationalRules.entries.iterator();
                while (it.hasNext()) {
                    ContactEntry contactEntry = (ContactEntry) it.next();
                    ArrayList arrayList = new ArrayList();
                    arrayList.add(contactEntry);
                    // applyRules works on the phoneNumberInfo state left by the previous
                    // manipulateNumber run, and its output goes back through the full
                    // classification as a new number.
                    manipulatedNumber = manipulateNumber(phoneNumberInfo, NumberManipulator.applyRules(phoneNumberInfo, (List) arrayList), callSource);
                    if (manipulatedNumber != null && !manipulatedNumber.equals("")) {
                        return manipulatedNumber;
                    }
                    // the next rule starts from the dialled number's first attempt, not from this rule's result
                    phoneNumberInfo = new PhoneNumberInfo();
                    // Its result is discarded; this call only refills phoneNumberInfo.
                    manipulateNumber(phoneNumberInfo, number, callSource);
                }
                // Reached when every rule failed or the list is empty.
                return "";
            }
        } catch (Exception e) {
            // Covers, for example, a null manipulationData or a rule entry that is not a
            // ContactEntry; the caller gets an empty string.
            manipulatedNumber = "";
        }
        return manipulatedNumber;
    }

    /**
     * Loads the data once, derives the main number's parts and range, then saves the data back;
     * errors are only logged, never thrown.
     */
    public static void reload() {
        // Loading happens only while nothing is held; a later call reuses the data in memory but
        // still recomputes the main number and saves.
        if (manipulationData == null) {
            try {
                manipulationData = (NumberManipulationData) GeneralUtils.loadSerializedObject(AppContext.getContext(), "");
            } catch (Exception e) {
                StringBuilder sb = new StringBuilder();
                sb.append(e);
                Log.e("NumberManipulationManager", sb.toString());
            }
            // Without data there is nothing to derive or save, so it returns early.
            if (manipulationData == null) {
                Log.e("NumberManipulationManager", "unable to load the numberManipulationObject file");
                return;
            }
        }
        try {
            if (manipulationData == null) {
                Log.e("NumberManipulationManager", "numberManipulationObject is null");
            } else {
                // The prefixRules entries run on mainNumber first, then the domestic rules run on
                // that result, the same domestic step manipulateNumber takes before parsing.
                mainNumber.fullOrigNumber = NumberManipulator.applyRules(mainNumber, manipulationData.ruleCollection.prefixRules.entries);
                PhoneNumberInfo phoneNumberInfo = mainNumber;
                phoneNumberInfo.origNumber = phoneNumberInfo.fullOrigNumber;
                mainNumber.origNumber = NumberManipulator.applyRules(mainNumber, manipulationData.ruleCollection.domesticRules.entries);
                PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                Phonenumber.PhoneNumber parse = phoneUtil.parse(mainNumber.origNumber, "");
                // This country code and region become the reference that manipulateNumber parses
                // against and compares with.
                mainNumber.countryCode = parse.getCountryCode();
                mainNumber.twoLetterCountryCode = PhoneNumberUtil.getInstance().getRegionCodeForNumber(parse);
                mainNumber.nationalNumber = String.valueOf(parse.getNationalNumber());
                mainNumber.internationalNumber = phoneUtil.format(parse, PhoneNumberUtil.PhoneNumberFormat.E164).replace("+", "");
                // Uses the same "start,end" split as manipulateNumber, so both cut the cnl and
                // short parts alike; e.g. "1,4" on national number 2012345678 gives cnl 012 and
                // short 345678.
                String[] split = manipulationData.numberSettings.suffix.split(",");
                int cnlStart = Integer.valueOf(split[0]).intValue();
                int cnlEnd = Integer.valueOf(split[1]).intValue();
                mainNumber.cnlNumber = mainNumber.nationalNumber.substring(cnlStart, cnlEnd);
                mainNumber.shortNumber = mainNumber.nationalNumber.substring(cnlEnd);
                // The main number gets no csp part.
                mainNumber.cspNumber = "";
                NumberRange range = NumberManipulator.findRange(mainNumber.cnlNumber, mainNumber.shortNumber);
                NumberManipulationData numberManipulationData = manipulationData;
                // items is replaced rather than appended to, so it holds exactly one entry, the
                // main number's range, which may be null; if an earlier step throws, items keeps
                // its old contents.
                numberManipulationData.numberSettings.items = new ArrayList<>();
                manipulationData.numberSettings.items.add(range);
            }
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append(e);
            Log.e("NumberManipulationManager", sb.toString());
        }
        try {
            // Saves even when deriving failed, so the stored copy matches what is held in memory.
            GeneralUtils.saveSerializableObject(AppContext.getContext(), manipulationData, "");
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append(e);
            Log.e("NumberManipulationManager", sb.toString());
        }
    }
}
