/*
 * Groups the result of a beneficiary call: a bank part, a beneficiary part, a message and a status
 * code, all Strings filled in through setters. These classes carry no Gson annotations and have no
 * getters, so readers use the public fields.
 */
package app.bank;

public class BeneficiaryResponse {
    public BankInfo bank;
    public BeneficiaryInfo beneficiary;
    public String message;
    public String statusCode;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setBank(BankInfo bank) {
        this.bank = bank;
    }

    public void setBeneficiary(BeneficiaryInfo beneficiary) {
        this.beneficiary = beneficiary;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Static nested class, so its instances need no enclosing BeneficiaryResponse.
     */
    public static class BankInfo {
        public String id;
        public String name;
        public String code;

        public void setName(String name) {
            this.name = name;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    public static class BeneficiaryInfo {
        public String name;
        public String id;

        public void setName(String name) {
            this.name = name;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
