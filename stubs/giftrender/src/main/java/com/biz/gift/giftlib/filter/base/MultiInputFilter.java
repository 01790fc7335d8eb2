package com.biz.gift.giftlib.filter.base;

/**
 * Stand-in for the gift effect renderer's filter with several inputs: which filter feeds which
 * input (inputImageTexture0..n-1).
 */
public class MultiInputFilter extends BasicFilter {

    private final BasicFilter[] inputs;

    public MultiInputFilter(int numOfInputs) {
        inputs = new BasicFilter[numOfInputs];
    }

    public void registerFilterLocation(BasicFilter filter, int location) {
        if (location < 0 || location >= inputs.length) {
            throw new IllegalArgumentException("input " + location + " of " + inputs.length);
        }
        inputs[location] = filter;
    }

    public BasicFilter getInput(int location) {
        return inputs[location];
    }
}
