/*
 * Stand-in for a SPARQL endpoint (the HTTP query service of an RDF store), which cannot be had
 * here. It loads one local RDF file (any syntax Jena reads by its extension) and answers the
 * SELECT query of each request, given as the parameter "query" of a GET or a form POST, with
 * Jena ARQ over that data, as SPARQL XML results. It listens on 127.0.0.1 at the port the caller
 * chooses (0 takes a free one); getUrl() is what a caller hands to RdfObjectInstanceProvider.
 * Start from a shell: java stubs.SparqlEndpoint FILE [PORT]
 */
package stubs;

import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.QueryFactory;
import com.hp.hpl.jena.query.ResultSetFormatter;
import com.hp.hpl.jena.query.Syntax;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.util.FileManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

public class SparqlEndpoint extends LoopbackHttpServer {

	private final Model model;

	public SparqlEndpoint(String rdfFile, int port) throws IOException {
		super(port);
		model = FileManager.get().loadModel(rdfFile);
		start();
	}

	/** The endpoint URL, e.g. "http://127.0.0.1:8080/sparql". */
	public String getUrl() {
		return getBaseUrl() + "/sparql";
	}

	@Override
	protected Answer answer(String path, Map<String, String> params) {
		QueryExecution execution = QueryExecutionFactory
				.create(QueryFactory.create(params.get("query"), Syntax.syntaxARQ), model);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ResultSetFormatter.outputAsXML(out, execution.execSelect());
			return new Answer(200, "application/sparql-results+xml", out.toByteArray());
		} finally {
			execution.close();
		}
	}

	public static void main(String[] args) throws Exception {
		SparqlEndpoint endpoint = new SparqlEndpoint(args[0], args.length > 1 ? Integer.parseInt(args[1]) : 0);
		System.out.println(endpoint.getUrl());
		Thread.currentThread().join();
	}
}
