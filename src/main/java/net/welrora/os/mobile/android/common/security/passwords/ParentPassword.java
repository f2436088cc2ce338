/*
 * Parent password with its own storage keys plus a challenge-response recovery. A request number
 * is generated or supplied and kept in this instance, and validateRecoveryCodeResponse checks a
 * response computed from it. Because the request lives only in this object, the same instance must
 * issue the request and check the response.
 */
package net.welrora.os.mobile.android.common.security.passwords;

public class ParentPassword extends Password
{
    private Integer recoveryCodeRequest = null;

    @Override
    protected String getSettingsKey(){
        return "parent_password";
    }

    @Override
    protected String getOptionsKey(){
        return "default_parent_password";
    }

    public String getRecoveryCodeRequest(){
        Integer minValue = 1111;
        Integer maxValue = 9999;
        // Math.random() is in [0, 1), so the added term is 0 to 8888 and the code falls in 1111 to
        // 9999, always four digits.
        setRecoveryCodeRequest(minValue + ((int) (Math.random() * (maxValue - minValue + 1))));
        return recoveryCodeRequest.toString();
    }

    public String getRecoveryCodeRequest(Integer requestValue){
        setRecoveryCodeRequest(requestValue);
        return recoveryCodeRequest.toString();
    }

    private void setRecoveryCodeRequest(Integer requestValue){
        this.recoveryCodeRequest = requestValue;
    }

    public Boolean validateRecoveryCodeResponse(String recoveryCodeResponse){
        // Nothing validates without a pending nonzero request, which includes the case where no
        // request has been issued yet.
        if (this.recoveryCodeRequest == null || this.recoveryCodeRequest.equals(0))
            return false;
        if (recoveryCodeResponse == null || recoveryCodeResponse.isEmpty())
            return false;
        // The expected response is the request times 2404, keeping the last four digits, as a
        // decimal string without leading zeros. For example, request 1111 gives 2670844 % 10000 =
        // 844, so only "844" matches and "0844" does not. Any four-digit request keeps the product
        // within int range.
        Integer validationCode = (this.recoveryCodeRequest * 2404) % 10000;
        return validationCode.toString().equals(recoveryCodeResponse);
    }
}
