// Small replacement of the multicontactpicker library, which no registry reachable here serves.
package com.wafflecopter.multicontactpicker;

import java.util.ArrayList;
import java.util.List;

public class ContactResult {
    public static class PhoneNumber {
        private final String number;

        PhoneNumber(String number) {
            this.number = number;
        }

        public String getNumber() {
            return number;
        }
    }

    private final List<PhoneNumber> phoneNumbers = new ArrayList<>();

    public List<PhoneNumber> getPhoneNumbers() {
        return phoneNumbers;
    }
}
