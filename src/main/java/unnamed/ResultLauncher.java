package unnamed;

/**
 * Both kinds behave identically. Each launch looks up the request code that the registry holds for
 * key.
 */
public final class ResultLauncher extends InitCallback {
    public final byte kind;
    public final ResultRegistry registry;

    public final String key;
    public final BooleanUtils contract;

    public ResultLauncher(ResultRegistry registry, String str, BooleanUtils booleanUtils, byte b) {
        super();
        this.kind = b;
        this.registry = registry;
        this.key = str;
        this.contract = booleanUtils;
    }

    public final void launch(final Object obj) {
        byte kind = this.kind;
        String str = this.key;
        ResultRegistry registry = this.registry;
        BooleanUtils contract = this.contract;
        switch (kind) {
            case 0:
                Integer num = (Integer) registry.keyToRequestCode.get(str);
                if (num != null) {
                    // The key is marked as launched before onLaunch runs and is unmarked again if
                    // onLaunch throws, so a failed launch does not stay recorded.
                    registry.launchedKeys.add(str);
                    try {
                        registry.onLaunch(num.intValue(), contract, obj);
                        return;
                    } catch (Exception e) {
                        registry.launchedKeys.remove(str);
                        throw e;
                    }
                }
                // An unregistered key throws through ErrorThrower, with the contract and input in
                // the message, and nothing is marked.
                ErrorThrower.throwWithParts("Attempting to launch an unregistered ActivityResultLauncher with contract ", contract,
                        " and input ", obj,
                        ". You must ensure the ActivityResultLauncher is registered before calling launch().");
                return;
            default:
                Integer num2 = (Integer) registry.keyToRequestCode.get(str);
                if (num2 != null) {
                    registry.launchedKeys.add(str);
                    try {
                        registry.onLaunch(num2.intValue(), contract, obj);
                        return;
                    } catch (Exception e2) {
                        registry.launchedKeys.remove(str);
                        throw e2;
                    }
                }
                ErrorThrower.throwWithParts("Attempting to launch an unregistered ActivityResultLauncher with contract ", contract,
                        " and input ", obj,
                        ". You must ensure the ActivityResultLauncher is registered before calling launch().");
                return;
        }
    }
}
