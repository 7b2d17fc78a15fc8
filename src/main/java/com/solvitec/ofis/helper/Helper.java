package com.solvitec.ofis.helper;

import com.solvitec.ofis.model.UserModel;

/**
 * Small calculations on the app's models.
 */
public class Helper {

    /**
     * Called as Helper.Companion.numFields(...).
     */
    public static final class Companion {

        private Companion() {
        }

        /**
         * How many of the ten profile fields the member has filled in, so ten times this is the
         * profile's completion in percent.
         */
        public static int numFields(UserModel userModel) {
            String[] fields = {userModel.getName(), userModel.getEmail(), userModel.getMobile(), userModel.getPhoto(),
                    userModel.getProfession(), userModel.getCompany_name(), userModel.getAbout(), userModel.getGender(),
                    userModel.getDate_of_birth(), userModel.getLinkedin()};
            int count = 0;
            for (String field : fields) {
                if (!CheckEmptyString.checkString(field).equals("null")) {
                    count++;
                }
            }
            return count;
        }
    }
}
