/*
 * Builds a group filter whose inner chain runs the post-processing steps named by the models, in
 * model order, and whose last step feeds the group itself. Each name is looked up in a table of
 * class names, created by reflection, given its params, and appended as the new terminal filter.
 * The created steps are kept so precision can be forwarded to them later.
 */
package com.biz.gift.giftlib.filter;

import com.biz.gift.giftlib.anim.model.PostProcessingModel;
import com.biz.gift.giftlib.filter.base.BasicFilter;
import com.biz.gift.giftlib.filter.base.GroupFilter;
import com.biz.gift.giftlib.filter.base.NormalFilter;
import com.biz.gift.giftlib.pip.EffectProcessingPipeline;
import com.biz.gift.giftlib.util.IPostProcessinngParamsListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <pre>
 * @describe 后处理 筛选层
 */
public class PostProcessingGroupFilter extends GroupFilter {

  private EffectProcessingPipeline pipeline;
  /**
   * Last filter of the inner chain, the one that targets this group; it stays null until the first
   * filter is appended.
   */
  private BasicFilter terminalFilter;

  private HashMap<String, String> postProcessingFilters = new HashMap<>(8);
  /**
   * Steps created from models, in chain order; setPrecision forwards to these.
   */
  private List<IPostProcessinngParamsListener> curFilters = new ArrayList<>(8);

  public PostProcessingGroupFilter(
      List<PostProcessingModel> models,
      boolean openPostProcessing,
      EffectProcessingPipeline pipeline) {

    this.pipeline = pipeline;
    initPostProcessingFilters();
    // With post-processing off, no models, or no supported filter, a pass-through filter is both
    // initial and terminal, so the group still has a chain.
    if (!openPostProcessing || models == null || models.isEmpty()) {
      NormalFilter normalFilter = new NormalFilter();
      normalFilter.addTarget(this);
      registerInitialFilter(normalFilter);
      registerTerminalFilter(normalFilter);
      terminalFilter = normalFilter;
    } else {
      addPostProcessingFilter(models);
      // Also null when the first reflective creation threw, since any exception ends the loop.
      if (terminalFilter == null) {
        addTerminalFilter(new NormalFilter());
      }
    }
  }

  private void initPostProcessingFilters() {
    postProcessingFilters.put("saturation", PostProcessingSaturationFilter.class.getName());
    postProcessingFilters.put("contrast", PostProcessingContrastFilter.class.getName());
    postProcessingFilters.put("usm", PostProcessingSharpenFilter.class.getName());
  }

  private void addPostProcessingFilter(List<PostProcessingModel> models) {
    try {
      for (PostProcessingModel processingModel : models) {
        String filterName = processingModel.getFilterName();
        String filter = postProcessingFilters.get(filterName);
        if (filter != null && filter.length() > 0) {
          // The class needs a public no-argument constructor and must both implement the listener
          // interface and extend BasicFilter, or the creation or the casts throw. Names missing
          // from the table are skipped.
          IPostProcessinngParamsListener filterObj =
              (IPostProcessinngParamsListener) Class.forName(filter).newInstance();
          filterObj.setFilterParams(processingModel.getParams());
          curFilters.add(filterObj);
          addTerminalFilter((BasicFilter) filterObj);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void addTerminalFilter(BasicFilter filter) {
    // Relinks the old terminal so it feeds the new filter instead of the group, then demotes it to
    // an ordinary member. For models saturation then usm, the chain becomes saturation -> usm ->
    // group, with saturation as the initial filter.
    if (terminalFilter != null) {
      terminalFilter.removeTarget(this);
      terminalFilter.addTarget(filter);
      filter.parentFilter = terminalFilter;
      removeTerminalFilter(terminalFilter);
      registerFilter(terminalFilter);
      terminalFilter = filter;
      filter.addTarget(this);
      registerTerminalFilter(terminalFilter);
    } else {
      filter.addTarget(this);
      registerInitialFilter(filter);
      registerTerminalFilter(filter);
      terminalFilter = filter;
    }
  }

  public void setPrecision(String precision) {
    for (IPostProcessinngParamsListener listener : curFilters) {
      listener.setPrecision(precision);
    }
  }

  @Override
  public synchronized void destroy() {
    super.destroy();

    postProcessingFilters.clear();
    curFilters.clear();
  }
}
