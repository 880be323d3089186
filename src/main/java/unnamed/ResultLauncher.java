/*
 * Starts an activity-result request for a registered key: it looks up the key's request code,
 * marks the key as launched and passes the code, contract and input to the registry. Both kind
 * branches run exactly the same steps.
 */
package unnamed;

public final class ResultLauncher extends InitCallback {
    public final byte kind;
    public final ResultRegistry registry;

    /**
     * Must already be present in registry.keyToRequestCode, or launch fails.
     */
    public final String key;
    public final BooleanUtils contract;

    public ResultLauncher(ResultRegistry registry, String key, BooleanUtils contract, byte kind) {
        super();
        this.kind = kind;
        this.registry = registry;
        this.key = key;
        this.contract = contract;
    }

    public final void launch(final Object input) {
        byte kind = this.kind;
        String key = this.key;
        ResultRegistry registry = this.registry;
        BooleanUtils contract = this.contract;
        switch (kind) {
            case 0:
                // An unregistered key has no request code, so its contract and input go to
                // ErrorThrower instead of launching.
                Integer requestCode = (Integer) registry.keyToRequestCode.get(key);
                if (requestCode != null) {
                    // The key is added before onLaunch and removed again if onLaunch throws, so a
                    // failed launch does not leave the key marked as launched; the exception is
                    // then rethrown.
                    registry.launchedKeys.add(key);
                    try {
                        registry.onLaunch(requestCode.intValue(), contract, input);
                        return;
                    } catch (Exception e) {
                        registry.launchedKeys.remove(key);
                        throw e;
                    }
                }
                ErrorThrower.throwWithParts("Attempting to launch an unregistered ActivityResultLauncher with contract ", contract,
                        " and input ", input,
                        ". You must ensure the ActivityResultLauncher is registered before calling launch().");
                return;
            default:
                // Same lookup, marking and rollback as kind 0.
                Integer defaultRequestCode = (Integer) registry.keyToRequestCode.get(key);
                if (defaultRequestCode != null) {
                    registry.launchedKeys.add(key);
                    try {
                        registry.onLaunch(defaultRequestCode.intValue(), contract, input);
                        return;
                    } catch (Exception e) {
                        registry.launchedKeys.remove(key);
                        throw e;
                    }
                }
                ErrorThrower.throwWithParts("Attempting to launch an unregistered ActivityResultLauncher with contract ", contract,
                        " and input ", input,
                        ". You must ensure the ActivityResultLauncher is registered before calling launch().");
                return;
        }
    }
}
