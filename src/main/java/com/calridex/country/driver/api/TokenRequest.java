/*
 * Builds the parameters for the token update call. The constructor presets the token type and city
 * id through private setters that nothing outside can call again, so a caller only adds the token
 * with the chainable setToken.
 */
package com.calridex.country.driver.api;

import app.net.response.ParamsHolder;

public class TokenRequest extends ParamsHolder {


    public TokenRequest(){
        setTokenType("20003");
        setCityId("001");
    }

    public TokenRequest setToken(String token){
        addParam("token",token);
        return this;
    }

    private void setCityId(String cityId){
        addParam("cityId",cityId);
    }

    private void setTokenType(String tokenType){
        addParam("tokenType",tokenType);

    }

}
