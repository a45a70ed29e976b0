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
    public static NumberManipulationData manipulationData = null;
    public static PhoneNumberInfo mainNumber = new PhoneNumberInfo();
    public static NumberRange mainNumberSettings = null;
    private final String defaultValue = "";

    public static synchronized NumberManipulationManager getInstance() {
        if (instance == null) {
            instance = new NumberManipulationManager();
        }
        return instance;
    }

    private static String manipulateNumber(PhoneNumberInfo phoneNumberInfo, String number, CallSource callSource) {
        try {
            phoneNumberInfo.cnlNumber = mainNumber.cnlNumber;
            String newNumber = number.replace(" ", "");
            phoneNumberInfo.fullOrigNumber = newNumber;
            phoneNumberInfo.normalizedNumber = phoneNumberInfo.fullOrigNumber;
            phoneNumberInfo.origNumber = phoneNumberInfo.fullOrigNumber;
            phoneNumberInfo.origNumber = NumberManipulator.applyRules(phoneNumberInfo, manipulationData.ruleCollection.domesticRules.entries);
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            Phonenumber.PhoneNumber parse = phoneUtil.parse(phoneNumberInfo.origNumber, mainNumber.twoLetterCountryCode);
            if (NumberManipulator.matchesAny(phoneNumberInfo.origNumber, manipulationData.callerRules.entries)) {
                StringBuilder sb = new StringBuilder("exception ");
                sb.append(callSource);
                return phoneNumberInfo.origNumber;
            } else if (!phoneUtil.isValidNumber(parse)) {
                Log.e("NumberManipulationManager", "not a valid phone number");
                return "";
            } else if (phoneUtil.getNumberType(parse) == PhoneNumberUtil.PhoneNumberType.SHARED_COST) {
                StringBuilder sb2 = new StringBuilder("number type: ");
                sb2.append(PhoneNumberUtil.PhoneNumberType.SHARED_COST);
                return "";
            } else {
                phoneNumberInfo.countryCode = parse.getCountryCode();
                phoneNumberInfo.twoLetterCountryCode = PhoneNumberUtil.getInstance().getRegionCodeForNumber(parse);
                phoneNumberInfo.nationalNumber = String.valueOf(parse.getNationalNumber());
                phoneNumberInfo.internationalNumber = phoneUtil.format(parse, PhoneNumberUtil.PhoneNumberFormat.E164).replace("+", "");
                // "start,end" offsets into the national number
                String[] split = manipulationData.numberSettings.suffix.split(",");
                int parseInt = Integer.valueOf(split[0]).intValue();
                int parseInt2 = Integer.valueOf(split[1]).intValue();
                String str = "";
                phoneNumberInfo.cnlNumber = phoneNumberInfo.nationalNumber.substring(parseInt, parseInt2);
                phoneNumberInfo.shortNumber = phoneNumberInfo.nationalNumber.substring(parseInt2);
                try {
                    phoneNumberInfo.cspNumber = phoneUtil.formatOutOfCountryCallingNumber(parse, mainNumber.twoLetterCountryCode).replace(phoneNumberInfo.nationalNumber, str);
                } catch (Exception e) {
                    StringBuilder sb3 = new StringBuilder("error while trying to get csp");
                    sb3.append(e);
                    Log.e("NumberManipulationManager", sb3.toString());
                }
                NumberRange range = NumberManipulator.findRange(phoneNumberInfo.cnlNumber, phoneNumberInfo.shortNumber);
                StringBuilder sb4 = new StringBuilder("numberTypes  cnlNumber: ");
                sb4.append(phoneNumberInfo.cnlNumber);
                StringBuilder sb5 = new StringBuilder("numberTypes  countryCode: ");
                sb5.append(phoneNumberInfo.countryCode);
                StringBuilder sb6 = new StringBuilder("numberTypes  fullOrigNumber: ");
                sb6.append(phoneNumberInfo.fullOrigNumber);
                StringBuilder sb7 = new StringBuilder("numberTypes  internationalNumber: ");
                sb7.append(phoneNumberInfo.internationalNumber);
                StringBuilder sb8 = new StringBuilder("numberTypes  nationalNumber: ");
                sb8.append(phoneNumberInfo.nationalNumber);
                StringBuilder sb9 = new StringBuilder("numberTypes  origNumber: ");
                sb9.append(phoneNumberInfo.origNumber);
                StringBuilder sb10 = new StringBuilder("numberTypes  shortNumber: ");
                sb10.append(phoneNumberInfo.shortNumber);
                StringBuilder sb11 = new StringBuilder("numberTypes  cspNumber: ");
                sb11.append(phoneNumberInfo.cspNumber);
                StringBuilder sb12 = new StringBuilder("numberTypes  twoLetterCountryCode: ");
                sb12.append(phoneNumberInfo.twoLetterCountryCode);
                NumberType numberType;
                if (phoneUtil.getNumberType(parse) == PhoneNumberUtil.PhoneNumberType.MOBILE) {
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
                switch (numberType) {
                    case INTERNATIONAL:
                        StringBuilder sb13 = new StringBuilder("call type international ");
                        sb13.append(callSource);
                        switch (callSource) {
                            case ADDRESS_BOOK:
                                return NumberManipulator.applyRules(phoneNumberInfo, manipulationData.ruleCollection.suffixRuleSet.prefixStore.entries);
                            case DIALER:
                                return NumberManipulator.applyRules(phoneNumberInfo, manipulationData.ruleCollection.suffixRuleSet.exceptionStore.entries);
                            default:
                                return newNumber;
                        }
                    case DOMESTIC_MOBILE:
                    case DOMESTIC_LANDLINE:
                        StringBuilder sb14 = new StringBuilder("call type domestic ");
                        sb14.append(callSource);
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
                        StringBuilder sb15 = new StringBuilder("call type non domestic ");
                        sb15.append(callSource);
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
        } catch (Exception e2) {
            StringBuilder sb16 = new StringBuilder("not a valid phone number: ");
            sb16.append(e2);
            Log.e("NumberManipulationManager", sb16.toString());
            return "";
        }
    }

    public static String getManipulatedNumber(String str, CallSource callSource) {
        String str2 = "";
        try {
            PhoneNumberInfo phoneNumberInfo = new PhoneNumberInfo();
            str2 = manipulateNumber(phoneNumberInfo, str, callSource);
            if (str2 == null || str2.equals("")) {
                // Retry with each international rule applied on its own
                Iterator it = manipulationData.ruleCollection.internationalRules.entries.iterator();
                while (it.hasNext()) {
                    ContactEntry contactEntry = (ContactEntry) it.next();
                    ArrayList arrayList = new ArrayList();
                    arrayList.add(contactEntry);
                    str2 = manipulateNumber(phoneNumberInfo, NumberManipulator.applyRules(phoneNumberInfo, (List) arrayList), callSource);
                    if (str2 != null && !str2.equals("")) {
                        return str2;
                    }
                }
                return "";
            }
        } catch (Exception e) {
            str2 = "";
        }
        return str2;
    }

    public static void reload() {
        if (manipulationData == null) {
            try {
                manipulationData = (NumberManipulationData) GeneralUtils.loadSerializedObject(AppContext.getContext(), "");
            } catch (Exception e) {
                StringBuilder sb = new StringBuilder();
                sb.append(e);
                Log.e("NumberManipulationManager", sb.toString());
            }
            if (manipulationData == null) {
                Log.e("NumberManipulationManager", "unable to load the numberManipulationObject file");
                return;
            }
        }
        try {
            if (manipulationData == null) {
                Log.e("NumberManipulationManager", "numberManipulationObject is null");
            } else {
                mainNumber.fullOrigNumber = NumberManipulator.applyRules(mainNumber, manipulationData.ruleCollection.prefixRules.entries);
                PhoneNumberInfo phoneNumberInfo = mainNumber;
                phoneNumberInfo.origNumber = phoneNumberInfo.fullOrigNumber;
                mainNumber.origNumber = NumberManipulator.applyRules(mainNumber, manipulationData.ruleCollection.domesticRules.entries);
                PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                Phonenumber.PhoneNumber parse = phoneUtil.parse(mainNumber.origNumber, "");
                mainNumber.countryCode = parse.getCountryCode();
                mainNumber.twoLetterCountryCode = PhoneNumberUtil.getInstance().getRegionCodeForNumber(parse);
                mainNumber.nationalNumber = String.valueOf(parse.getNationalNumber());
                mainNumber.internationalNumber = phoneUtil.format(parse, PhoneNumberUtil.PhoneNumberFormat.E164).replace("+", "");
                String[] split = manipulationData.numberSettings.suffix.split(",");
                int parseInt = Integer.valueOf(split[0]).intValue();
                int parseInt2 = Integer.valueOf(split[1]).intValue();
                mainNumber.cnlNumber = mainNumber.nationalNumber.substring(parseInt, parseInt2);
                mainNumber.shortNumber = mainNumber.nationalNumber.substring(parseInt2);
                mainNumber.cspNumber = "";
                NumberRange range = NumberManipulator.findRange(mainNumber.cnlNumber, mainNumber.shortNumber);
                NumberManipulationData numberManipulationData = manipulationData;
                numberManipulationData.numberSettings.items = new ArrayList<>();
                manipulationData.numberSettings.items.add(range);
            }
        } catch (Exception e2) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append(e2);
            Log.e("NumberManipulationManager", sb2.toString());
        }
        try {
            GeneralUtils.saveSerializableObject(AppContext.getContext(), manipulationData, "");
        } catch (Exception e3) {
            StringBuilder sb3 = new StringBuilder();
            sb3.append(e3);
            Log.e("NumberManipulationManager", sb3.toString());
        }
    }
}
