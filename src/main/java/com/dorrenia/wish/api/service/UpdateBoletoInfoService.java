package com.dorrenia.wish.api.service;

public class UpdateBoletoInfoService extends CartService {
    /**
     * Saves the boleto payer: their name and CPF (tax number).
     */
    public void requestService(String name, String cpf, SuccessCallback successCallback, FailureCallback failureCallback) {
        // The name and CPF are sent as given, and the cart comes back repriced.
        requestCart("update-boleto-info", params("name", name, "cpf", cpf), successCallback, failureCallback);
    }
}
