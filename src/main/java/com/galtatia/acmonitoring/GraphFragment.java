/*
 * Builds one graph page from values packed into the fragment's arguments. The public factories
 * wrap the tolerances into arrays, the private newInstance stores them in a Bundle, and
 * onCreateView reads them back to feed the GraphView. Keeping everything in the arguments lets a
 * recreated fragment rebuild the same page, since Android restores a fragment's arguments.
 */
package com.galtatia.acmonitoring;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * One page of GraphActivity: a day's readings of the chosen quantity ("current", "voltage" or
 * "power"), with the top and bottom tolerance lines for current and voltage.
 */
public class GraphFragment extends Fragment {
    /**
     * Bundle keys: each is written in the private newInstance and read in onCreateView, so
     * renaming only one side loses that value.
     */
    private static final String ARG_GRAPH_JSON = "graph_json";
    private static final String ARG_PHASE = "phase";
    private static final String ARG_TOP_AMPS = "top_amps";
    private static final String ARG_BOT_AMPS = "bot_amps";
    private static final String ARG_TOP_VOLT = "top_volt";
    private static final String ARG_BOT_VOLT = "bot_volt";
    private static final String ARG_GRAPH = "graph";

    /**
     * Single-phase form: each tolerance becomes a one-element array, matching the one series of a
     * single-phase GraphJson.
     */
    public static GraphFragment newInstance(GraphJson graphJson, int phase, float topAmps, float botAmps,
                                            float topVolt, float botVolt, String graph) {
        return newInstance(graphJson, phase, new float[]{topAmps}, new float[]{botAmps},
                new float[]{topVolt}, new float[]{botVolt}, graph);
    }

    /**
     * Three-phase form: tolerances are stored in R, S, T order, the same order as the series, so
     * GraphView gives each phase's dashed lines the colour of that phase's line.
     */
    public static GraphFragment newInstance3(GraphJson graphJson, int phase,
                                             float topAmpsR, float topAmpsS, float topAmpsT,
                                             float botAmpsR, float botAmpsS, float botAmpsT,
                                             float topVoltR, float topVoltS, float topVoltT,
                                             float botVoltR, float botVoltS, float botVoltT, String graph) {
        return newInstance(graphJson, phase, new float[]{topAmpsR, topAmpsS, topAmpsT},
                new float[]{botAmpsR, botAmpsS, botAmpsT}, new float[]{topVoltR, topVoltS, topVoltT},
                new float[]{botVoltR, botVoltS, botVoltT}, graph);
    }

    private static GraphFragment newInstance(GraphJson graphJson, int phase, float[] topAmps, float[] botAmps,
                                             float[] topVolt, float[] botVolt, String graph) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_GRAPH_JSON, graphJson);
        args.putInt(ARG_PHASE, phase);
        args.putFloatArray(ARG_TOP_AMPS, topAmps);
        args.putFloatArray(ARG_BOT_AMPS, botAmps);
        args.putFloatArray(ARG_TOP_VOLT, topVolt);
        args.putFloatArray(ARG_BOT_VOLT, botVolt);
        args.putString(ARG_GRAPH, graph);
        GraphFragment fragment = new GraphFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_graph, container, false);
        Bundle args = requireArguments();
        GraphJson graphJson = args.getParcelable(ARG_GRAPH_JSON);
        String graph = args.getString(ARG_GRAPH);
        GraphView graphView = v.findViewById(R.id.graph_view);
        // The graph string picks the unit and which tolerance pair to draw; calling equals on the
        // literal keeps a null graph from throwing.
        if ("current".equals(graph)) {
            graphView.setData(graphJson, "A", args.getFloatArray(ARG_TOP_AMPS), args.getFloatArray(ARG_BOT_AMPS));
        } else if ("voltage".equals(graph)) {
            graphView.setData(graphJson, "V", args.getFloatArray(ARG_TOP_VOLT), args.getFloatArray(ARG_BOT_VOLT));
        } else {
            // Power, or any other or missing name, gets empty tolerance arrays, so GraphView draws
            // no dashed lines and scales only to the readings.
            graphView.setData(graphJson, "W", new float[0], new float[0]);
        }
        return v;
    }
}
